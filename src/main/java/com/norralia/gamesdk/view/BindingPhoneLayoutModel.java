/*
 * Looks up the bind-phone form's views in the given container by resource name, then rescales the
 * container and each child through LayoutUtil with fixed design sizes and the screen's
 * DisplayMetrics. The phone and code inputs and the three buttons are kept as public fields for
 * the caller to read and wire up; the title and tips text views are only sized. All lookup and
 * sizing happens once, in the constructor.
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
 * 绑定手机界面：查找控件并按设计稿尺寸适配
 */
public class BindingPhoneLayoutModel {

	public EditText et_binding_phone_input_phone;
	public EditText et_binding_phone_input_sms;
	public Button btn_binding_phone_binding;
	public Button btn_binding_phone_latter;
	public Button btn_binding_phone_send_sms;

	private Context context;
	private RelativeLayout container;

	public BindingPhoneLayoutModel(Context context, RelativeLayout container, DisplayMetrics dm) {
		this.context = context;
		// context and container must be set before any find call, since find reads both.
		this.container = container;

		// Each cast throws ClassCastException if the layout holds a view of another type under
		// that name.
		TextView tv_binding_phone_title = (TextView) find("tv_binding_phone_title");
		TextView tv_binding_phone_tips = (TextView) find("tv_binding_phone_tips");
		et_binding_phone_input_phone = (EditText) find("et_binding_phone_input_phone");
		et_binding_phone_input_sms = (EditText) find("et_binding_phone_input_sms");
		btn_binding_phone_binding = (Button) find("btn_binding_phone_binding");
		btn_binding_phone_latter = (Button) find("btn_binding_phone_latter");
		btn_binding_phone_send_sms = (Button) find("btn_binding_phone_send_sms");

		LayoutUtil.resetViewByRelativeParent(container, new Size(ViewSize.W_register, ViewSize.H_register), dm, false);
		LayoutUtil.resetTextByRelativeParent(tv_binding_phone_title, context, new Size(0, 60, 20, 0, 0, 0), ViewSize.S_button_text, dm);
		LayoutUtil.resetTextByRelativeParent(tv_binding_phone_tips, context, new Size(ViewSize.W_find_phone_background, 40, 90,
				ViewSize.L_find_phone_background, 0, 0), 24, dm);
		LayoutUtil.resetTextByRelativeParent(et_binding_phone_input_phone, context, new Size(ViewSize.W_find_phone_background,
				ViewSize.H_find_phone_background, 140, ViewSize.L_find_phone_background, 0, 0), 28, dm);
		// The code input and the send button share 230 as their third argument, and the bind and
		// later buttons share 380; the third values rise from 20 to 380 down the list.
		LayoutUtil.resetTextByRelativeParent(et_binding_phone_input_sms, context, new Size(290,
				ViewSize.H_find_verification_code_background, 230, ViewSize.L_find_verification_code_background, 0, 0), 28, dm);
		LayoutUtil.resetButtonSizeByRelativeParent(btn_binding_phone_send_sms, context, new Size(154.8f,
				ViewSize.H_find_verification_code_button, 230, 329, 0, 0), 26, dm);
		LayoutUtil.resetButtonSizeByRelativeParent(btn_binding_phone_binding, context, new Size(ViewSize.W_register_confirm_button,
				ViewSize.H_register_confirm_button, 380, ViewSize.L_register_confirm_button, 0, 0), ViewSize.S_button_text, dm);
		LayoutUtil.resetButtonSizeByRelativeParent(btn_binding_phone_latter, context, new Size(ViewSize.W_register_back_button,
				ViewSize.H_register_back_button, 380, ViewSize.L_register_back_button, 0, 0), ViewSize.S_button_text, dm);
	}

	/**
	 * Resolves the id through RHelper by name, so the layout's id names must match these strings
	 * exactly.
	 */
	private View find(String name) {
		return container.findViewById(RHelper.getIdResIDByName(context, name));
	}
}
