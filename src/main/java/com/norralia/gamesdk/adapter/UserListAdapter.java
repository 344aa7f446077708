/*
 * Shows stored account names as rows of the login screen's account list. Each row's TextView is
 * sized once at inflation with LayoutUtil against the given display metrics, and the fixed text
 * size is applied at the same time. The TextView itself is the convertView tag, so recycled rows
 * skip both the lookup and the resizing.
 */
package com.norralia.gamesdk.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norralia.gamesdk.util.RHelper;
import com.zallavel.downloadmanager.bean.Size;
import com.zallavel.downloadmanager.util.LayoutUtil;
import com.zallavel.downloadmanager.view.ViewSize;

import java.util.ArrayList;

/**
 * 登录界面历史账号列表
 */
public class UserListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<String> userNameList;
	private DisplayMetrics dm;
	private float textSize;

	public UserListAdapter(Context context, ArrayList<String> userNameList, DisplayMetrics dm, float textSize) {
		this.mContext = context;
		this.userNameList = userNameList;
		this.dm = dm;
		this.textSize = textSize;
	}

	/**
	 * Swaps the list without notifying the adapter, so callers must call notifyDataSetChanged.
	 */
	public void setUserNameList(ArrayList<String> userNameList) {
		this.userNameList = userNameList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return userNameList == null ? 0 : userNameList.size();
	}

	@Override
	public Object getItem(int position) {
		return userNameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView nameText;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					RHelper.getLayoutResIDByName(mContext, "ppgame_sdk_item_userlist"), parent, false);
			nameText = (TextView) convertView.findViewById(RHelper.getIdResIDByName(mContext, "tv_userlist_name"));
			LayoutUtil.resetView(nameText, new Size(0, ViewSize.H_userlist_item), dm, false);
			// setTextSize(float) reads the value as scaled pixels (sp).
			nameText.setTextSize(textSize);
			convertView.setTag(nameText);
		} else {
			nameText = (TextView) convertView.getTag();
		}
		nameText.setText(userNameList.get(position));
		return convertView;
	}
}
