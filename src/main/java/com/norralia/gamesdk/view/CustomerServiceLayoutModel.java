/*
 * Looks up the customer-service panel's views in the container by resource name, then resizes the
 * container and each child through LayoutUtil against fixed design sizes and the screen metrics.
 * The four info text views and the back button are public for the caller to fill and wire up; the
 * title is only sized. Everything happens once in the constructor, after context and container are
 * set, because find needs both.
 */
package com.norralia.gamesdk.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norralia.gamesdk.util.RHelper;
import com.zallavel.downloadmanager.bean.Size;
import com.zallavel.downloadmanager.util.LayoutUtil;
import com.zallavel.downloadmanager.view.ViewSize;

/**
 * 客服信息界面：查找控件并按设计稿尺寸适配
 */
public class CustomerServiceLayoutModel {

	public TextView tv_customer_talk_to;
	public TextView tv_customer_email;
	public TextView tv_customer_visit_web;
	public TextView tv_customer_number;
	public Button btn_customer_back;

	private Context context;
	private RelativeLayout container;

	public CustomerServiceLayoutModel(Context context, RelativeLayout container, DisplayMetrics dm) {
		this.context = context;
		this.container = container;

		// A view of another type under one of these names throws ClassCastException here.
		TextView tv_customer_title = (TextView) find("tv_customer_title");
		tv_customer_talk_to = (TextView) find("tv_customer_talk_to");
		tv_customer_email = (TextView) find("tv_customer_email");
		tv_customer_visit_web = (TextView) find("tv_customer_visit_web");
		tv_customer_number = (TextView) find("tv_customer_number");
		btn_customer_back = (Button) find("btn_customer_back");

		LayoutUtil.resetViewByRelativeParent(container, new Size(ViewSize.W_find, ViewSize.H_find), dm, false);
		LayoutUtil.resetTextByRelativeParent(tv_customer_title, context, new Size(0, 60, 20, 0, 0, 0), ViewSize.S_button_text, dm);
		// The four info rows share width, height 45 and the fourth argument; only their third
		// argument differs, a distinct ViewSize constant for each row.
		LayoutUtil.resetTextByRelativeParent(tv_customer_talk_to, context, new Size(ViewSize.W_find_customer_talk_to_layout, 45,
				ViewSize.T_find_customer_talk_to_layout, ViewSize.L_find_customer_talk_to_layout, 0, 0), ViewSize.S_normal_text, dm);
		LayoutUtil.resetTextByRelativeParent(tv_customer_email, context, new Size(ViewSize.W_find_customer_talk_to_layout, 45,
				ViewSize.T_find_customer_email_layout, ViewSize.L_find_customer_talk_to_layout, 0, 0), ViewSize.S_normal_text, dm);
		LayoutUtil.resetTextByRelativeParent(tv_customer_visit_web, context, new Size(ViewSize.W_find_customer_talk_to_layout, 45,
				ViewSize.T_find_customer_visit_web_layout, ViewSize.L_find_customer_talk_to_layout, 0, 0), ViewSize.S_normal_text, dm);
		LayoutUtil.resetTextByRelativeParent(tv_customer_number, context, new Size(ViewSize.W_find_customer_talk_to_layout, 45,
				ViewSize.T_find_customer_number_layout, ViewSize.L_find_customer_talk_to_layout, 0, 0), ViewSize.S_normal_text, dm);
		// The back button takes its own text size constant, S_customer_button_text, not the
		// S_button_text used for the title.
		LayoutUtil.resetButtonSizeByRelativeParent(btn_customer_back, context, new Size(ViewSize.W_find_customer_back_button,
				ViewSize.H_find_customer_back_button, ViewSize.T_find_customer_back_button, ViewSize.L_find_customer_back_button, 0, 0),
				ViewSize.S_customer_button_text, dm);
	}

	/**
	 * Ids come from RHelper by name, so the layout ids must match these strings.
	 */
	private View find(String name) {
		return container.findViewById(RHelper.getIdResIDByName(context, name));
	}
}
