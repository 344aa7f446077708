/*
 * Lists question types as rows and highlights selected ones through the activated state. Selection
 * is kept in mStateMap, keyed by position and exposed by getStateMap, so outside code can flip
 * entries and then refresh the list. getView reads the map on every bind.
 */
package com.norralia.gamesdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norralia.gamesdk.entity.QuestionType;
import com.norralia.gamesdk.util.RHelper;

import java.util.HashMap;
import java.util.List;

/**
 * 客服问题类型列表，选中的条目高亮
 */
public class QuestionTypeAdapter extends BaseAdapter {

	private Context mContext;
	private List<QuestionType> mList;
	private int mItemHeight;
	// 每个位置是否选中
	private HashMap<Integer, Boolean> mStateMap = new HashMap<Integer, Boolean>();

	public QuestionTypeAdapter(Context context, List<QuestionType> list, int itemHeight) {
		this.mContext = context;
		this.mList = list;
		this.mItemHeight = itemHeight;
		// Seeds false for each position present at construction. A position absent from the map
		// also reads as unselected in getView.
		int len = getCount();
		for (int i = 0; i < len; i++) {
			mStateMap.put(i, false);
		}
	}

	public HashMap<Integer, Boolean> getStateMap() {
		return mStateMap;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					RHelper.getLayoutResIDByName(mContext, "ppgame_sdk_item_question_type"), parent, false);
			holder = new ViewHolder();
			holder.titleTextView = (TextView) convertView.findViewById(
					RHelper.getIdResIDByName(mContext, "ppgame_sdk_question_type_title"));
			// Only a positive height overrides the layout's own row height. The params are
			// AbsListView.LayoutParams, matching the list parent, and the minimum height holds the
			// row at that size.
			if (mItemHeight > 0) {
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, mItemHeight));
				convertView.setMinimumHeight(mItemHeight);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		QuestionType questionType = mList.get(position);
		holder.titleTextView.setText(questionType.title);
		Boolean selected = mStateMap.get(position);
		// The activated state lets the row's background show the highlight. A missing or null
		// entry counts as false.
		convertView.setActivated(selected != null && selected.booleanValue());
		return convertView;
	}

	class ViewHolder {
		TextView titleTextView;
	}

}
