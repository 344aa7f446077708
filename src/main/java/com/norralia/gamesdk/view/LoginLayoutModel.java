/*
 * Looks up the login screen's widgets by resource name inside a given RelativeLayout, then resizes
 * and repositions each one through LayoutUtil. It uses values from ViewSize and some literal
 * numbers. All work happens in the constructor, so the public fields are ready as soon as it
 * returns and callers can attach handlers to them. Most Size calls pass ViewSize's W_, H_, T_ and
 * L_ constants in that order, followed by two zeros.
 */
package com.norralia.gamesdk.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norralia.gamesdk.util.RHelper;
import com.zallavel.downloadmanager.bean.Size;
import com.zallavel.downloadmanager.util.LayoutUtil;
import com.zallavel.downloadmanager.view.ViewSize;

/**
 * 登录界面：查找控件并按设计稿尺寸适配
 */
public class LoginLayoutModel {

	/**
	 * Filled by the constructor. findViewById gives null when no view in the container has the
	 * resolved id, so a layout that lacks a name leaves its field null.
	 */
	public Button btn_login_password_icon;
	public Button btn_login_user_icon;
	public Button btn_login;
	public Button btn_to_register;
	public Button btn_login_showList;
	public Button btn_login_showList_click;
	public Button btn_login_losspassword;
	public Button btn_login_losspassword_click;
	public Button btn_login_changepassword_click;
	public Button btn_login_customer;
	public Button btn_login_findpass;
	public Button ppgame_sdk_oauth_wechat_button;
	public Button ppgame_sdk_oauth_qq_button;
	public CheckBox cb_remember_password;
	public View v_user_list_input_username_background;
	public ListView lv_userlist;
	public TextView tv_to_findpass;
	public EditText et_login_input_username;
	public EditText et_login_input_pass;

	/**
	 * Read by find() both to resolve ids and as the search root.
	 */
	private Context context;
	private RelativeLayout container;

	/**
	 * context and container must be assigned before the first find call, because find reads both
	 * fields.
	 */
	public LoginLayoutModel(Context context, RelativeLayout container, DisplayMetrics dm) {
		this.context = context;
		this.container = container;

		// The title and the two background views are only resized here, so they stay locals
		// instead of public fields.
		TextView tv_login_title = (TextView) find("tv_login_title");
		View v_login_username_background = find("v_login_username_background");
		View v_login_password_background = find("v_login_password_background");
		btn_login_password_icon = (Button) find("btn_login_password_icon");
		btn_login_user_icon = (Button) find("btn_login_user_icon");
		btn_login = (Button) find("btn_login");
		btn_to_register = (Button) find("btn_to_register");
		btn_login_showList = (Button) find("btn_login_showList");
		btn_login_showList_click = (Button) find("btn_login_showList_click");
		btn_login_losspassword = (Button) find("btn_login_losspassword");
		btn_login_losspassword_click = (Button) find("btn_login_losspassword_click");
		btn_login_changepassword_click = (Button) find("btn_login_changepassword_click");
		btn_login_customer = (Button) find("btn_login_customer");
		btn_login_findpass = (Button) find("btn_login_findpass");
		ppgame_sdk_oauth_wechat_button = (Button) find("ppgame_sdk_oauth_wechat_button");
		ppgame_sdk_oauth_qq_button = (Button) find("ppgame_sdk_oauth_qq_button");
		cb_remember_password = (CheckBox) find("cb_remember_password");
		v_user_list_input_username_background = find("v_user_list_input_username_background");
		lv_userlist = (ListView) find("lv_userlist");
		tv_to_findpass = (TextView) find("tv_to_findpass");
		et_login_input_username = (EditText) find("et_login_input_username");
		et_login_input_pass = (EditText) find("et_login_input_pass");

		// The container is sized first with the two-argument Size from ViewSize's login width and
		// height. Every child below is positioned inside it.
		LayoutUtil.resetViewByRelativeParent(container, new Size(ViewSize.W_login, ViewSize.H_login), dm, false);
		LayoutUtil.resetTextByRelativeParent(tv_login_title, context, new Size(0, 60, 20, 0, 0, 0), ViewSize.S_button_text, dm);
		// The two social-login buttons are both 48 by 48 with third argument 26. Their fourth
		// arguments, 388 and 446, differ by 58, which is the button width plus 10.
		LayoutUtil.resetButtonSizeByRelativeParent(ppgame_sdk_oauth_wechat_button, context, new Size(48, 48, 26, 388, 0, 0), 20, dm);
		LayoutUtil.resetButtonSizeByRelativeParent(ppgame_sdk_oauth_qq_button, context, new Size(48, 48, 26, 446, 0, 0), 20, dm);

		// The username row has a background, icon, edit text and list toggle, each built from its
		// own group of ViewSize constants.
		LayoutUtil.resetViewByRelativeParent(v_login_username_background, new Size(ViewSize.W_username_background,
				ViewSize.H_username_background, ViewSize.T_username_background, ViewSize.L_username_background, 0, 0), dm, false);
		LayoutUtil.resetButtonSizeByRelativeParent(btn_login_user_icon, context, new Size(ViewSize.W_username_icon_view,
				ViewSize.H_username_icon_view, ViewSize.T_username_icon_view, ViewSize.L_username_icon_view, 0, 0), 0, dm);
		LayoutUtil.resetTextByRelativeParent(et_login_input_username, context, new Size(ViewSize.W_username_edit,
				ViewSize.H_username_edit, ViewSize.T_username_edit, ViewSize.L_username_edit, 0, 0), ViewSize.S_username_text, dm);
		LayoutUtil.resetButtonSizeByRelativeParent(btn_login_showList, context, new Size(ViewSize.W_user_list_button,
				ViewSize.H_user_list_button, ViewSize.T_user_list_button, ViewSize.L_user_list_button, 0, 0), 20, dm);
		// The click target reuses the list button's T_ and L_ constants minus 6, so it starts 6
		// units up and 6 units left of the visible button. Changing those two constants moves both
		// buttons.
		LayoutUtil.resetButtonSizeByRelativeParent(btn_login_showList_click, context, new Size(ViewSize.W_user_list_click_button,
				ViewSize.H_user_list_click_button, ViewSize.T_user_list_button - 6, ViewSize.L_user_list_button - 6, 0, 0), 0, dm);

		LayoutUtil.resetViewByRelativeParent(v_login_password_background, new Size(ViewSize.W_password_background,
				ViewSize.H_password_background, ViewSize.T_password_background, ViewSize.L_password_background, 0, 0), dm, false);
		LayoutUtil.resetButtonSizeByRelativeParent(btn_login_password_icon, context, new Size(ViewSize.W_password_icon_view,
				ViewSize.H_password_icon_view, ViewSize.T_password_icon_view, ViewSize.L_password_icon_view, 0, 0), 0, dm);
		// The password edit uses S_username_text for its text size, so that one constant sets the
		// text size of both input fields.
		LayoutUtil.resetTextByRelativeParent(et_login_input_pass, context, new Size(ViewSize.W_password_edit,
				ViewSize.H_password_edit, ViewSize.T_password_edit, ViewSize.L_password_edit, 0, 0), ViewSize.S_username_text, dm);
		LayoutUtil.resetButtonSizeByRelativeParent(btn_login_losspassword, context, new Size(ViewSize.W_loss_password_button,
				ViewSize.H_loss_password_button, ViewSize.T_loss_password_button, ViewSize.L_losss_password_button, 0, 0), 20, dm);
		// Same offset scheme as the list click button, but with 7 off the third argument and 6 off
		// the fourth. The left constant is spelled L_losss_password_button.
		LayoutUtil.resetButtonSizeByRelativeParent(btn_login_losspassword_click, context, new Size(ViewSize.W_loss_password_click_button,
				ViewSize.H_loss_password_click_button, ViewSize.T_loss_password_button - 7, ViewSize.L_losss_password_button - 6, 0, 0), 0, dm);

		// The checkbox's third argument is the literal 330 rather than a T_ constant, and its left
		// is pulled in by 4.
		LayoutUtil.resetTextByRelativeParent(cb_remember_password, context, new Size(ViewSize.W_remember_password_check,
				ViewSize.H_remember_password_check, 330, ViewSize.L_remember_password_check - 4, 0, 0), 24, dm);
		LayoutUtil.resetButtonSizeByRelativeParent(btn_login, context, new Size(ViewSize.W_login_button,
				ViewSize.H_login_button, ViewSize.T_login_button, ViewSize.L_login_button, 0, 0), ViewSize.S_button_text, dm);
		LayoutUtil.resetButtonSizeByRelativeParent(btn_to_register, context, new Size(ViewSize.W_register_button,
				ViewSize.H_register_button, ViewSize.T_register_button, ViewSize.L_register_button, 0, 0), ViewSize.S_button_text, dm);
		// The three bottom buttons are all 140 by 38 with third argument 462. Their fourth
		// arguments 29, 189 and 349 step by 160, which leaves 20 between buttons that are 140
		// wide.
		LayoutUtil.resetButtonSizeByRelativeParent(btn_login_changepassword_click, context, new Size(140, 38, 462, 29, 0, 0), 24, dm);
		LayoutUtil.resetButtonSizeByRelativeParent(btn_login_findpass, context, new Size(140, 38, 462, 189, 0, 0), 24, dm);
		LayoutUtil.resetButtonSizeByRelativeParent(btn_login_customer, context, new Size(140, 38, 462, 349, 0, 0), 24, dm);

		// The dropdown background sits directly under the username background, because its third
		// argument adds that background's top and height. For example, a top of 100 and a height
		// of 60 give 160. Width +4 with left -2 widens it by 2 on each side.
		LayoutUtil.resetViewByRelativeParent(v_user_list_input_username_background, new Size(ViewSize.W_username_background + 4,
				ViewSize.H_userlist_background, ViewSize.T_username_background + ViewSize.H_username_background,
				ViewSize.L_username_background - 2, 0, 0), dm, false);
		// The list starts 10 below the dropdown background's top edge and is centred horizontally
		// by adding half the width difference to the left. With a background 400 wide and items
		// 380 wide, the list shifts right by 10.
		LayoutUtil.resetViewByRelativeParent(lv_userlist, new Size(ViewSize.W_userlist_item, ViewSize.H_userlist_listview,
				ViewSize.T_username_background + ViewSize.H_username_background + 10,
				ViewSize.L_username_background + (ViewSize.W_username_background - ViewSize.W_userlist_item) / 2, 0, 0), dm, false);
	}

	/**
	 * Turns a name into an id through RHelper and searches only inside container.
	 */
	private View find(String name) {
		return container.findViewById(RHelper.getIdResIDByName(context, name));
	}
}
