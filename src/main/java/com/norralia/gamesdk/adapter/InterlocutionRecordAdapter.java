/*
 * Binds customer-service question-and-answer records to ListView rows, resolving the layout, view
 * ids and strings by name at runtime through RHelper. A row is inflated, and its five TextViews
 * are cached in a ViewHolder tag, only when no convertView is supplied. Recycled rows reuse the
 * holder. An unanswered record shows a placeholder text and hides its answer time.
 */
package com.norralia.gamesdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norralia.gamesdk.entity.InterlocutionRecord;
import com.norralia.gamesdk.util.RHelper;

import java.util.List;

/**
 * 客服问答记录列表
 */
public class InterlocutionRecordAdapter extends BaseAdapter {

	private Context mContext;
	private List<InterlocutionRecord> mList;

	public InterlocutionRecordAdapter(Context context, List<InterlocutionRecord> list) {
		this.mContext = context;
		this.mList = list;
	}

	/**
	 * Replaces the backing list without notifying the adapter, so callers must call
	 * notifyDataSetChanged for the list to redraw.
	 */
	public void setList(List<InterlocutionRecord> list) {
		this.mList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of throwing.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this assumes a non-null list, which holds because the ListView asks
		// only for positions below getCount.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when setList reorders the data.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					RHelper.getLayoutResIDByName(mContext, "ppgame_sdk_item_interlocution_record"), parent, false);
			holder = new ViewHolder();
			holder.typeTextView = (TextView) convertView.findViewById(
					RHelper.getIdResIDByName(mContext, "interlocution_record_type"));
			holder.questionTimeTextView = (TextView) convertView.findViewById(
					RHelper.getIdResIDByName(mContext, "interlocution_record_question_time"));
			holder.questionTextView = (TextView) convertView.findViewById(
					RHelper.getIdResIDByName(mContext, "interlocution_record_question"));
			holder.answerTextView = (TextView) convertView.findViewById(
					RHelper.getIdResIDByName(mContext, "interlocution_record_answer"));
			holder.answerTimeTextView = (TextView) convertView.findViewById(
					RHelper.getIdResIDByName(mContext, "interlocution_record_answer_time"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		InterlocutionRecord record = mList.get(position);
		holder.typeTextView.setText(record.typeTitle);
		holder.questionTimeTextView.setText(record.questionTime);
		// The question is passed as a format argument to the named string resource.
		holder.questionTextView.setText(mContext.getString(
				RHelper.getStringResIDByName(mContext, "ppgame_sdk_interlocution_record_question"), record.question));
		// Null and empty answers both count as unanswered.
		if (record.answer == null || "".equals(record.answer)) {
			// setText(int) loads the string resource with this id.
			holder.answerTextView.setText(RHelper.getStringResIDByName(mContext, "ppgame_sdk_interlocution_record_no_answer"));
			// Visibility is set in both branches because a recycled row may come from the other
			// case, and without the VISIBLE call a reused row would keep its answer time hidden.
			holder.answerTimeTextView.setVisibility(View.GONE);
		} else {
			holder.answerTextView.setText(mContext.getString(
					RHelper.getStringResIDByName(mContext, "ppgame_sdk_interlocution_record_answer"), record.answer));
			holder.answerTimeTextView.setText(record.answerTime);
			holder.answerTimeTextView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView typeTextView;
		TextView questionTimeTextView;
		TextView questionTextView;
		TextView answerTextView;
		TextView answerTimeTextView;
	}

}
