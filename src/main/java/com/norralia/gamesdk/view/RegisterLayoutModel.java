/*
 * Looks up the username-registration screen's widgets by name in the given RelativeLayout and
 * resizes them through LayoutUtil inside the constructor. Positions come from ViewSize constants
 * plus literal tops. The public fields are for callers to attach handlers to, and they are null
 * for names the layout lacks.
 */
package com.norralia.gamesdk.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norralia.gamesdk.util.RHelper;
import com.zallavel.downloadmanager.bean.Size;
import com.zallavel.downloadmanager.util.LayoutUtil;
import com.zallavel.downloadmanager.view.ViewSize;

/**
 * 用户名注册界面：查找控件并按设计稿尺寸适配
 */
public class RegisterLayoutModel {

	public EditText et_register_input_username;
	public EditText et_register_input_pass;
	public CheckBox cb_register_agreement;
	public Button btn_register_confirm;
	public Button btn_register_back;
	public Button btn_register_by_phone;
	public TextView text_back2login;

	private Context context;
	private RelativeLayout container;

	public RegisterLayoutModel(Context context, RelativeLayout container, DisplayMetrics dm) {
		this.context = context;
		// Both fields must be set before the first find call, which reads them.
		this.container = container;

		TextView tv_register_title = (TextView) find("tv_register_title");
		et_register_input_username = (EditText) find("et_register_input_username");
		et_register_input_pass = (EditText) find("et_register_input_pass");
		cb_register_agreement = (CheckBox) find("cb_register_agreement");
		btn_register_confirm = (Button) find("btn_register_confirm");
		btn_register_back = (Button) find("btn_register_back");
		btn_register_by_phone = (Button) find("btn_register_by_phone");
		text_back2login = (TextView) find("text_back2login");

		LayoutUtil.resetViewByRelativeParent(container, new Size(ViewSize.W_register, ViewSize.H_register), dm, false);
		LayoutUtil.resetTextByRelativeParent(tv_register_title, context, new Size(0, 60, 20, 0, 0, 0), ViewSize.S_button_text, dm);
		// The username input, password input and agreement checkbox sit at third arguments 110,
		// 200 and 290, a step of 90. The inputs borrow the login background constants.
		LayoutUtil.resetTextByRelativeParent(et_register_input_username, context, new Size(ViewSize.W_username_background,
				ViewSize.H_username_background, 110, ViewSize.L_username_background, 0, 0), 28, dm);
		LayoutUtil.resetTextByRelativeParent(et_register_input_pass, context, new Size(ViewSize.W_password_background,
				ViewSize.H_password_background, 200, ViewSize.L_password_background, 0, 0), 28, dm);
		// The agreement checkbox takes the username background's width and pulls its left in by 4.
		LayoutUtil.resetTextByRelativeParent(cb_register_agreement, context, new Size(ViewSize.W_username_background,
				ViewSize.H_register_agreement_check, 290, ViewSize.L_register_agreement_check - 4, 0, 0), 24, dm);
		// These are 200 by 40 at third argument 345, with fourth arguments 29 and 284, 255 apart.
		LayoutUtil.resetButtonSizeByRelativeParent(btn_register_by_phone, context, new Size(200, 40, 345, 29, 0, 0), 24, dm);
		LayoutUtil.resetTextByRelativeParent(text_back2login, context, new Size(200, 40, 345, 284, 0, 0), 24, dm);
		// Confirm and back take their tops from T_ constants, unlike the phone screen's literal
		// 410.
		LayoutUtil.resetButtonSizeByRelativeParent(btn_register_confirm, context, new Size(ViewSize.W_register_confirm_button,
				ViewSize.H_register_confirm_button, ViewSize.T_register_confirm_button, ViewSize.L_register_confirm_button, 0, 0),
				ViewSize.S_button_text, dm);
		LayoutUtil.resetButtonSizeByRelativeParent(btn_register_back, context, new Size(ViewSize.W_register_back_button,
				ViewSize.H_register_back_button, ViewSize.T_register_back_button, ViewSize.L_register_back_button, 0, 0),
				ViewSize.S_button_text, dm);
	}

	/**
	 * Turns a name into an id through RHelper and searches only inside container.
	 */
	private View find(String name) {
		return container.findViewById(RHelper.getIdResIDByName(context, name));
	}
}
