/*
 * Looks up the phone-registration screen's widgets by name in the given RelativeLayout and resizes
 * them through LayoutUtil, all inside the constructor. Positions mix ViewSize constants with
 * literal numbers. The container gets the same W_register and H_register size as the
 * username-registration screen. Public fields are for callers to attach handlers to, and they are
 * null for names the layout lacks.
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
 * 手机号注册界面：查找控件并按设计稿尺寸适配
 */
public class RegisterByPhoneLayoutModel {

	public Button btn_registerbp_by_username;
	public Button btn_registerbp_back;
	public Button btn_registerbp_confirm;
	public Button btn_registerbp_send_sms;
	public TextView text_registerp_back2login;
	public EditText et_registerbp_phone;
	public EditText et_registerbp_input_sms;
	public EditText et_registerbp_input_pass;

	private Context context;
	private RelativeLayout container;

	public RegisterByPhoneLayoutModel(Context context, RelativeLayout container, DisplayMetrics dm) {
		this.context = context;
		// Both fields must be set before the first find call below, which reads them.
		this.container = container;

		TextView tv_registerbp_title = (TextView) find("tv_registerbp_title");
		btn_registerbp_by_username = (Button) find("btn_registerbp_by_username");
		btn_registerbp_back = (Button) find("btn_registerbp_back");
		btn_registerbp_confirm = (Button) find("btn_registerbp_confirm");
		btn_registerbp_send_sms = (Button) find("btn_registerbp_send_sms");
		text_registerp_back2login = (TextView) find("text_registerp_back2login");
		et_registerbp_phone = (EditText) find("et_registerbp_phone");
		et_registerbp_input_sms = (EditText) find("et_registerbp_input_sms");
		et_registerbp_input_pass = (EditText) find("et_registerbp_input_pass");

		LayoutUtil.resetViewByRelativeParent(container, new Size(ViewSize.W_register, ViewSize.H_register), dm, false);
		LayoutUtil.resetTextByRelativeParent(tv_registerbp_title, context, new Size(0, 60, 20, 0, 0, 0), ViewSize.S_button_text, dm);
		// The three inputs stack at third arguments 100, 185 and 270, a step of 85, each with text
		// size 28. The phone field borrows the find-phone constants and the password field borrows
		// the password-background constants, so changing those moves this screen too.
		LayoutUtil.resetTextByRelativeParent(et_registerbp_phone, context, new Size(ViewSize.W_find_phone_background,
				ViewSize.H_find_phone_background, 100, ViewSize.L_find_phone_background, 0, 0), 28, dm);
		// The code input is a fixed 290 wide and shares third argument 185 with the send button,
		// so both sit on one row. The button sits at fourth argument 329 with the float width
		// 154.8f.
		LayoutUtil.resetTextByRelativeParent(et_registerbp_input_sms, context, new Size(290,
				ViewSize.H_find_verification_code_background, 185, ViewSize.L_find_verification_code_background, 0, 0), 28, dm);
		LayoutUtil.resetButtonSizeByRelativeParent(btn_registerbp_send_sms, context, new Size(154.8f,
				ViewSize.H_find_verification_code_button, 185, 329, 0, 0), 26, dm);
		LayoutUtil.resetTextByRelativeParent(et_registerbp_input_pass, context, new Size(ViewSize.W_password_background,
				ViewSize.H_password_background, 270, ViewSize.L_password_background, 0, 0), 28, dm);
		// The switch button and the back-to-login text are both 200 by 40 at third argument 352.
		// Their fourth arguments, 29 and 284, are 255 apart.
		LayoutUtil.resetButtonSizeByRelativeParent(btn_registerbp_by_username, context, new Size(200, 40, 352, 29, 0, 0), 24, dm);
		LayoutUtil.resetTextByRelativeParent(text_registerp_back2login, context, new Size(200, 40, 352, 284, 0, 0), 24, dm);
		// Confirm and back share the literal third argument 410 rather than T_ constants.
		LayoutUtil.resetButtonSizeByRelativeParent(btn_registerbp_confirm, context, new Size(ViewSize.W_register_confirm_button,
				ViewSize.H_register_confirm_button, 410, ViewSize.L_register_confirm_button, 0, 0), ViewSize.S_button_text, dm);
		LayoutUtil.resetButtonSizeByRelativeParent(btn_registerbp_back, context, new Size(ViewSize.W_register_back_button,
				ViewSize.H_register_back_button, 410, ViewSize.L_register_back_button, 0, 0), ViewSize.S_button_text, dm);
	}

	/**
	 * Turns a name into an id through RHelper and searches only inside container.
	 */
	private View find(String name) {
		return container.findViewById(RHelper.getIdResIDByName(context, name));
	}
}
