/*
 * Holds layout numbers for widgets as public static constants grouped by widget name, plus two
 * mutable scale values, W and H, that start at 1280 and 720. screenStatus swaps W and H to follow
 * the current orientation, and TitleView repeats the same swap in its constructor, so W and H are
 * process-wide state shared by every reader. px2sp converts a pixel size to sp using the display's
 * scaledDensity. The final primitive fields are compile-time constants that javac copies into
 * calling classes, so changing one means recompiling its users.
 */
package com.zallavel.downloadmanager.view;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 此类用来管理控件的尺寸
 * 命名规则： 控件名 + _ + view属性名
 */
public class ViewSize {

	public static boolean isChange = false;
	/**
	 * The float fields accept integer literals such as 36 and store 36.0f, while the int fields
	 * take only whole numbers, so a fractional value placed in an int field would not compile
	 * without a cast.
	 */
	public static final float W_account_left = 36;
	public static final float W_account_right = 21;


	public static final int L_userlist_icon = 33;
	public static final float L_account_left = 36.0f;
	public static final float L_submit_button = 85.0f;



	public static final int T_userlist_icon = 22;


	public static final float R_account_left = 46;

	/**
	 * TitleView imports ZERO statically and passes it into Size slots that get no value; W and H
	 * below are the only non-final values here, so they are read at run time rather than inlined.
	 */
	public static final float ZERO = 0f;
	/** 比例系数 **/
	public static float W = 1280.0f;
	/** 比例系数 **/
	public static float H = 720.0f;


	public static final float W_dialog = 548.0f;
	public static final float H_dialog = 216.0f;

	/**
	 * The login values 518.2 and 512.6 reappear as W_register and H_register, while W_find and
	 * H_find use 518.2 and 512.4, so these three sets must each be edited by hand to stay aligned.
	 */
	public static final float H_login = 512.6f;
	public static final float W_login = 518.2f;


	public static final float W_login_image = 232.8f;
	public static final float H_login_image = 64.8f;
	public static final int T_login_image = 52;
	public static final int L_login_image = 139;

	public static final float W_username_text = 114f;

	public static final float H_username_text = 48f;
	public static final int L_username_text = 55;
	public static final int T_username_text = 102;
	public static final float S_username_text = 30f;

	public static final float W_username_icon_view = 28.8f;

	public static final float H_username_icon_view = 27.6f;
	public static final int L_username_icon_view = 62;
	public static final int T_username_icon_view = 162;

	/**
	 * The username and password blocks share W_ 454.8, H_ 72 and L_ 29 for the background, and
	 * 300, 72 and 114 for the edit. In both blocks the edit T_ equals the background T_, and the
	 * blocks sit 106 apart (140 and 246).
	 */
	public static final float W_username_background = 454.8f;
	
	public static final float H_username_background = 72f;
	public static final int L_username_background = 29;
	public static final int T_username_background = 140;

	public static final float W_username_edit = 300f;
	public static final float H_username_edit = 72.0f;
	public static final int L_username_edit = 114;
	public static final int T_username_edit = 140;

	public static final float W_password_text = 114f;

	public static final float H_password_text = 48f;
	public static final int L_password_text = 78;
	public static final int T_password_text = 210;

	/**
	 * T_password_icon_view 268 is also 106 more than T_username_icon_view 162, matching the
	 * background offset, and both icons keep L_ 62.
	 */
	public static final float W_password_icon_view = 21.6f;

	public static final float H_password_icon_view = 28.6f;
	public static final int L_password_icon_view = 62;
	public static final int T_password_icon_view = 268;

	public static final float W_password_background = 454.8f;

	public static final float H_password_background = 72f;
	public static final int L_password_background = 29;
	public static final int T_password_background = 246;
	
	public static final float W_password_edit = 300f;

	public static final float H_password_edit = 72.0f;
	public static final int L_password_edit = 114;
	public static final int T_password_edit = 246;

	public static final float W_remember_password_check = 250f;

	public static final float H_remember_password_check = 38f;
	public static final int L_remember_password_check = 33;
	public static final int T_remember_password_check = 255;
	public static final float W_loss_password_button = 36.0f;

	public static final float H_loss_password_button = 33.6f;
	public static final int L_losss_password_button = 432;
	public static final int T_loss_password_button = 265;

	/**
	 * The login and register buttons share 214.8 by 74.4 and T_ 374, differing only in L_ 29 and
	 * 270; the register and find pairs below repeat L_ 29 and 270 with T_ 400 and 380.
	 */
	public static final float W_login_button = 214.8f;

	public static final float H_login_button = 74.4f;
	public static final int L_login_button = 29;
	public static final int T_login_button = 374;
	public static final float S_button_text = 36.0f;
	
	public static final float W_register_button = 214.8f;

	public static final float H_register_button = 74.4f;
	public static final int L_register_button = 270;
	public static final int T_register_button = 374;
	public static final float W_showlist_button = 80.0f;

	public static final float W_register = 518.2f;
	public static final float H_register = 512.6f;
	public static final float W_register_back_button = 214.8f;

	public static final float H_register_back_button = 74.4f;
	public static final int L_register_back_button = 270;
	public static final int T_register_back_button = 400;


	public static final float W_register_confirm_button = 214.8f;

	public static final float H_register_confirm_button = 74.4f;
	public static final int L_register_confirm_button = 29;
	public static final int T_register_confirm_button = 400;

	public static final float W_share_button=180f;
	public static final float H_showlist_button=100f;
	public static final float W_gamelist_button=160f;
	public static final float H_gamelist_button=70f;
	public static final float H_share_button=70f;
	public static final float S_share_button=28f;



	public static final float W_register_agreement_check = 360f;

	public static final float H_register_agreement_check = 39.6f;
	public static final int L_register_agreement_check = 29;
	public static final int T_register_agreement_check = 335;

	public static final float W_find_back_button = 214.8f;

	public static final float H_find_back_button = 74.4f;
	public static final int L_find_back_button = 270;
	public static final int T_find_back_button = 380;

	public static final float W_find_ok_button = 214.8f;

	public static final float H_find_ok_button = 74.4f;
	public static final int L_find_ok_button = 29;
	public static final int T_find_ok_button = 380;





	public static final float W_find_password_text = 130f;

	public static final float H_find_password_text = 35f;
	public static final int L_find_password_text = 380;
	public static final int T_find_password_text = 255;

	public static final float W_find_text_icon_button = 24.7f;

	public static final float H_find_text_icon_button = 28.6f;
	public static final int L_find_text_icon_button = 65;
	public static final int T_find_text_icon_button = 290;

	public static final float 	W_find_username_text = 95.0f;

	public static final float H_find_username_text = 40.0f;
	public static final int L_find_username_text = 65;
	public static final int T_find_username_text =45;



	public static final float S_find_username_text = 28.0f;

	/**
	 * The find form reuses the login background values 454.8, 72 and 29. Its username and phone
	 * backgrounds use T_ 68 and 174 and their edits use 78 and 188, so each edit T_ is 10 or 14
	 * more than its background's.
	 */
	public static final float W_find_username_background = 454.8f;

	public static final float H_find_username_background = 72f;
	public static final int L_find_username_background = 29;
	public static final int T_find_username_background = 68;

	public static final float W_find_username_edit = 330f;

	public static final float H_find_username_edit = 48.0f;
	public static final int L_find_username_edit = 100;
	public static final int T_find_username_edit = 78;


	public static final float W_find_username_icon_button = 28.8f;

	public static final float H_find_username_icon_button = 27.6f;
	public static final int L_find_username_icon_button = 65;
	public static final int T_find_username_icon_button = 81;


	public static final float W_find_phone_text = 95.0f;

	public static final float H_find_phone_text = 40.0f;
	public static final int L_find_phone_text = 65;
	public static final int T_find_phone_text = 140;

	public static final float W_find_phone_background = 454.8f;

	public static final float H_find_phone_background = 72f;
	public static final int L_find_phone_background = 29;
	public static final int T_find_phone_background = 174;

	public static final float W_find_phone_edit = 360f;

	public static final float H_find_phone_edit = 48.0f;
	public static final int L_find_phone_edit = 100;
	public static final int T_find_phone_edit = 188;

	public static final float W_find_phone_icon_button = 19.2f;

	public static final float H_find_phone_icon_button = 31.2f;
	public static final int L_find_phone_icon_button = 65;
	public static final int T_find_phone_icon_button = 193;


	/**
	 * The verification background and button share T_ 275, while the edit T_ 286 is 11 more; the
	 * edit width of 205 is narrower than the 330 and 360 of the rows above.
	 */
	public static final float W_find_verification_code_edit = 205f;

	public static final float H_find_verification_code_edit = 48.0f;
	public static final int L_find_verification_code_edit = 100;
	public static final int T_find_verification_code_edit = 286;

	public static final float W_find_verification_code_background = 454.8f;

	public static final float H_find_verification_code_background = 72f;
	public static final int L_find_verification_code_background = 29;
	public static final int T_find_verification_code_background = 275;

	public static final float W_find_verification_code_button = 158.4f;

	public static final float H_find_verification_code_button = 72.0f;
	public static final int L_find_verification_code_button = 328;
	public static final int T_find_verification_code_button = 275;

	public static final float W_bind_verification_code_edittext = 250f;

	public static final float H_bind_verification_code_edittext = 35.0f;
	public static final int L_bind_verification_code_edittext = 33;
	public static final int T_bind_verification_code_edittext = 255;


	public static final float W_find_customer_button = 147.6f;

	public static final float H_find_customer_button = 38.4f;
	public static final int L_find_customer_button = 370;
	public static final int T_find_customer_button = 475;

	public static final float W_find_customer_back_button = 214.8f;

	public static final float H_find_customer_back_button = 74.4f;
	public static final int L_find_customer_back_button = 151;
	public static final int T_find_customer_back_button = 380;

	/**
	 * The talk-to, email, visit-web and number rows step T_ by 50, from 130 to 280; only the
	 * talk-to row has its own W_, H_ and L_ values.
	 */
	public static final float W_find_customer_talk_to_layout = 475f;

	public static final float H_find_customer_talk_to_layout = 100f;
	public static final int L_find_customer_talk_to_layout = 35;
	public static final int T_find_customer_talk_to_layout = 130;
	public static final int T_find_customer_email_layout = 180;
	public static final int T_find_customer_visit_web_layout = 230;
	public static final int T_find_customer_number_layout = 280;

	public static final float S_find_customer_text = 22.0f;
	public static final float S_customer_button_text = 34.0f;

	public static final float W_find = 518.2f;
	public static final float H_find = 512.4f;


	public static final float W_gamelist_icon=150f;
	public static final float H_gamelist_icon=150f;
	public static final float S_gamelist_name_text=42f;
	public static final float S_gamelist_normal_text=30f;
	public static final float S_gamelist_button=34f;
	
	public static final float S_normal_text = 30.0f;

	public static final float H_gamelist_page = 280f;

	public static final float W_userlist_item=412.8f;
	public static final float H_userlist_item = 52.8f;

	public static final float H_userlist_background = 296.8f;

	public static final float H_userinfo_layout = 110f;

	public static final float W_user_list_button = 36.0f;
	public static final float H_user_list_button = 36.0f;
	public static final int L_user_list_button = 432;
	public static final int T_user_list_button = 158;

	/**
	 * These click_button values are 48 by 48, larger than the 36 by 36 of user_list_button and the
	 * 36 by 33.6 of loss_password_button.
	 */
	public static final float W_user_list_click_button = 48f;
	public static final float H_user_list_click_button = 48.0f;


	public static final float W_loss_password_click_button = 48.0f;
	public static final float H_loss_password_click_button = 48.0f;

	public static final float H_userlist_listview = 276.8f;

	public static final float H_account_item = 100f;

	public static final float H_account_left = 46.0f;


	public static final float H_account_right = 33.0f;

	public static final float S_account_text = 32.0f;

	public static final float H_binding_edit = 95.0f;

	public static final float H_content_edit = 250.0f;

	public static final float W_binding_button = 200f;

	public static final float H_binding_button = 90.0f;
	public static final float S_binding_button = 34.0f;

	public static final float W_binding_submit_button = 360f;

	public static final float H_submit_button = 95.0f;

	public static final float W_record_button = 200f;

	public static final float H_record_button = 75.0f;


	public static final float W_changePassw_button = 310f;

	public static final float H_changePassw_button = 95.0f;
	public static final float S_changePassw_text = 32.0f;
	public static final float S_changePassw_button = 36.0f;

	public static final float H_changePassw_edit = 90.0f;
	/**
	 * The exit confirm and back buttons share 150 by 53 and T_ 113; with L_ 45 and 261, each
	 * leaves 45 to its side of the 456 width (261 + 150 + 45 = 456).
	 */
	public static final float W_exit = 456f;

	public static final float H_exit = 237.0f;
	public static final float W_exit_confirm_button = 150f;
	public static final float H_exit_confirm_button = 53.0f;
	public static final int L_exit_confirm_button = 45;
	public static final int T_exit_confirm_button = 113;
	public static final float W_exit_back_button = 150f;
	public static final float H_exit_back_button = 53.0f;
	public static final int L_exit_back_button = 261;
	public static final int T_exit_back_button = 113;


	public static final float W_exit_title_text = 150f;

	public static final float H_exit_title_text = 45.0f;
	public static final int L_exit_title_text = 160;
	public static final int T_exit_title_text = 6;

	public static final float W_exit_content_text = 220f;

	public static final float H_exit_content_text = 40.0f;
	public static final int L_exit_content_text = 45;
	public static final int T_exit_content_text = 58;

	public static final float S_tabs_text = 24.0f;

	public static final float S_title_text = 32.0f;

	public static final float S_small_button = 28.0f;

	public static final float S_register_agreement_text = 26.0f;

	/**
	 * 将px值转换为sp值，保证文字大小不变
	 */
	 public static int px2sp( Context context, float pxValue) {
		// scaledDensity is the display density multiplied by the user's font scale, so the same
		// pixel value gives a smaller sp on denser screens or with larger system fonts.
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		// Adding 0.5 before the int cast rounds to the nearest whole sp for non-negative input: 45
		// px at scaledDensity 2.0 gives 22.5 + 0.5 = 23.0, so 23. A negative pxValue is truncated
		// toward zero instead.
		return (int) (pxValue / fontScale + 0.5f);
	}

	/**
	 * 根据屏幕情况改变尺寸
	 */
	 public static void screenStatus(Context context){
		// Only portrait and landscape act; ORIENTATION_UNDEFINED or ORIENTATION_SQUARE leave W and
		// H unchanged.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// The check swaps rather than assigns, so it depends on W and H holding 1280 and 720
			// in some order: with W at 1280, portrait gives W 720 and H 1280, and a repeat call
			// sees W at 720 and does nothing.
			if(W != 720){
				float temp = W;
				W = H ;
				H = temp;
			}
		}else if (context.getResources().getConfiguration().orientation ==Configuration.ORIENTATION_LANDSCAPE){
			// Landscape restores W 1280 and H 720 with the same swap; the TitleView constructor
			// runs this identical check on the same fields, so both callers leave one shared
			// state.
			if(W!= 1280){
				float temp = W;
				W = H;
				H = temp;
			}
		}
	}
}
