/*
 * Finds the password-recovery panel's views in the container by resource name, then resizes the
 * container and each child through LayoutUtil against fixed design sizes and the screen metrics.
 * The two inputs, the three buttons and the back-to-login text are public fields for the caller to
 * read and wire up; the title and tips are only sized. All of it runs once in the constructor,
 * after context and container are set, since find reads both.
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
 * 找回密码界面：查找控件并按设计稿尺寸适配
 */
public class FindPasswordLayoutModel {

	public Button btn_findpass_ok;
	public Button btn_findpass_back;
	public Button btn_findpass_customer;
	public TextView text_registerbp_back2login;
	public EditText et_findpass_input_username;
	public EditText et_findpass_input_phone;

	private Context context;
	private RelativeLayout container;

	public FindPasswordLayoutModel(Context context, RelativeLayout container, DisplayMetrics dm) {
		this.context = context;
		this.container = container;

		// Each cast throws ClassCastException if the layout holds a different view type under that
		// name.
		TextView tv_findpass_title = (TextView) find("tv_findpass_title");
		TextView tv_findpass_tips = (TextView) find("tv_findpass_tips");
		btn_findpass_ok = (Button) find("btn_findpass_ok");
		btn_findpass_back = (Button) find("btn_findpass_back");
		btn_findpass_customer = (Button) find("btn_findpass_customer");
		text_registerbp_back2login = (TextView) find("text_registerbp_back2login");
		et_findpass_input_username = (EditText) find("et_findpass_input_username");
		et_findpass_input_phone = (EditText) find("et_findpass_input_phone");

		LayoutUtil.resetViewByRelativeParent(container, new Size(ViewSize.W_find, ViewSize.H_find), dm, false);
		LayoutUtil.resetTextByRelativeParent(tv_findpass_title, context, new Size(0, 60, 20, 0, 0, 0), ViewSize.S_button_text, dm);
		// The third arguments run down the form: 20 for the title, 100 for the username input, 190
		// for the phone input and 272 for the tips.
		LayoutUtil.resetTextByRelativeParent(et_findpass_input_username, context, new Size(ViewSize.W_find_username_background,
				ViewSize.H_find_username_background, 100, ViewSize.L_find_username_background, 0, 0), 28, dm);
		LayoutUtil.resetTextByRelativeParent(et_findpass_input_phone, context, new Size(ViewSize.W_find_phone_background,
				ViewSize.H_find_phone_background, 190, ViewSize.L_find_phone_background, 0, 0), 28, dm);
		LayoutUtil.resetTextByRelativeParent(tv_findpass_tips, context, new Size(ViewSize.W_find_phone_background, 40, 272,
				ViewSize.L_find_phone_background, 0, 0), 24, dm);
		// The customer button and the back-to-login text share the first three arguments 200, 40
		// and 322, and differ only in the fourth, 29 against 284.
		LayoutUtil.resetButtonSizeByRelativeParent(btn_findpass_customer, context, new Size(200, 40, 322, 29, 0, 0), 24, dm);
		LayoutUtil.resetTextByRelativeParent(text_registerbp_back2login, context, new Size(200, 40, 322, 284, 0, 0), 24, dm);
		LayoutUtil.resetButtonSizeByRelativeParent(btn_findpass_ok, context, new Size(ViewSize.W_find_ok_button,
				ViewSize.H_find_ok_button, ViewSize.T_find_ok_button, ViewSize.L_find_ok_button, 0, 0), ViewSize.S_button_text, dm);
		LayoutUtil.resetButtonSizeByRelativeParent(btn_findpass_back, context, new Size(ViewSize.W_find_back_button,
				ViewSize.H_find_back_button, ViewSize.T_find_back_button, ViewSize.L_find_back_button, 0, 0), ViewSize.S_button_text, dm);
	}

	/**
	 * Ids come from RHelper by name, so the layout ids must match these strings.
	 */
	private View find(String name) {
		return container.findViewById(RHelper.getIdResIDByName(context, name));
	}
}
