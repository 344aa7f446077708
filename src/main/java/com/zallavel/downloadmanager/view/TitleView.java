/*
 * Inflates a named title-bar layout into this RelativeLayout, finds a text view and two buttons by
 * resource name, and resizes them through LayoutUtil with the current DisplayMetrics. Before
 * resizing, it applies to ViewSize.W and ViewSize.H the same orientation swap that
 * ViewSize.screenStatus does. Both buttons finish the host Activity.
 */
package com.zallavel.downloadmanager.view;

import static com.zallavel.downloadmanager.view.ViewSize.ZERO;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallavel.downloadmanager.bean.Size;
import com.zallavel.downloadmanager.util.LayoutUtil;
import com.norralia.gamesdk.util.RHelper;

/**
 * 功能：自定义标题栏
 **/
public class TitleView extends RelativeLayout {

	public TextView mNameTextView;
	public Button mBackButton;
	public Button mPreviousButton;
	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Throws ClassCastException unless the view is created with an Activity as its Context;
		// the Activity is kept final so both click listeners can finish it.
		final Activity activity = (Activity) context;
		// With this as the root, the inflated children attach here and inflate returns this
		// TitleView, so the later findViewById calls search inside it.
		View view =LayoutInflater.from(context).inflate(RHelper.getLayoutResIDByName(getContext(), "p7725_sdk_layout_title"), this);
		// 初始化控件
		mNameTextView = (TextView)view.findViewById(RHelper.getIdResIDByName(getContext(), "title_text"));
		mBackButton = (Button)view.findViewById(RHelper.getIdResIDByName(getContext(), "title_back"));
		mPreviousButton =  (Button)view.findViewById(RHelper.getIdResIDByName(getContext(), "title_previous"));


		// 适配
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Starting from W 1280 and H 720, portrait swaps them to 720 by 1280; a second
			// portrait pass sees W 720 and leaves them as they are.
			if(ViewSize.W != 720){
				float temp = ViewSize.W;
				ViewSize.W = ViewSize.H;
				ViewSize.H = temp;
			}
		}else if (context.getResources().getConfiguration().orientation ==Configuration.ORIENTATION_LANDSCAPE){
			if(ViewSize.W != 1280){
				float temp = ViewSize.W;
				ViewSize.W = ViewSize.H;
				ViewSize.H = temp;
			}
		}
		LayoutUtil.resetViewByRelativeParent(view.findViewById(RHelper.getIdResIDByName(activity, "title_parent")), new Size(ZERO, 180), dm, false);
		LayoutUtil.resetText(mNameTextView, context, new Size(ZERO, ZERO), 40, dm);
		LayoutUtil.resetView(mBackButton, new Size(65, 65, ZERO, ZERO, 18, ZERO), dm, true);
		// The two 65 by 65 buttons differ only in which Size slot holds 18.
		LayoutUtil.resetView(mPreviousButton, new Size(65, 65, ZERO, 18, ZERO, ZERO), dm, true);

		// 返回按钮
		mBackButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});

		// 返回上一页面
		mPreviousButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});

	}



}
