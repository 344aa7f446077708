/*
 * Composite row view that inflates its layout into itself, exposes the background, left icon, text
 * and right icon as public fields, and scales them from the display metrics when it is built.
 */
package com.norralia.gamesdk.floats;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallavel.downloadmanager.bean.Size;
import com.zallavel.downloadmanager.util.LayoutUtil;
import com.norralia.gamesdk.util.RHelper;

public class MyAccountItemView extends RelativeLayout {
	public RelativeLayout user_center_item_parent_relative;
	public ImageView user_center_left_icon_image;
	public TextView user_center_item_text;
	public ImageView user_center_item_right_icon_image;
	
	Context mContext;
	LayoutInflater mInflater;
	DisplayMetrics displayMetrics;

	/**
	 * Does not call init, so with this constructor nothing is inflated and the public child fields
	 * stay null.
	 */
	public MyAccountItemView(Context context) {
		super(context);
	}

	/**
	 * Used for XML inflation; stores the context that init needs before calling it.
	 */
	public MyAccountItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	/**
	 * Inflates with this view as root, so the layout's views become children of this
	 * RelativeLayout, then binds them by resource name.
	 */
	private void init() {
		mInflater = LayoutInflater.from(mContext);
		this.mInflater.inflate(RHelper.getLayoutResIDByName(mContext,"ppgame_sdk_layout_myaccount_item"), this);
		user_center_item_parent_relative = (RelativeLayout) findViewById(RHelper.getIdResIDByName(mContext,"user_center_item_parent_relative"));
		user_center_left_icon_image = (ImageView) findViewById(RHelper.getIdResIDByName(mContext,"user_center_left_icon_image"));
		user_center_item_text = (TextView) findViewById(RHelper.getIdResIDByName(mContext,"user_center_item_text"));
		user_center_item_right_icon_image = (ImageView) findViewById(RHelper.getIdResIDByName(mContext,"user_center_item_right_icon_image"));
		displayMetrics = getResources().getDisplayMetrics();
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// Fixed design sizes for the row height, both icons and the text size of 32 are rescaled
		// to the screen through LayoutUtil.
		LayoutUtil.resetViewByRelativeParent(user_center_item_parent_relative,new Size(0, 100), dm, false);
		LayoutUtil.resetViewByRelativeParent(user_center_left_icon_image,new Size(36, 46, 0, 36, 46, 0), dm, false);
		LayoutUtil.resetViewByRelativeParent(user_center_item_right_icon_image,new Size(21, 33), dm, false);
		LayoutUtil.resetTextByRelativeParent(user_center_item_text, mContext,new Size(0, 0), 32, dm);
	}

}
