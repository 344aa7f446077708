/*
 * Shows an optional floating button in a system-alert window and a popup menu that opens from it.
 * init reads the "visible_float" setting, scales the button and popup from design sizes to the
 * real screen, adds the button through WindowManager, and builds the popup once via initPopup.
 * Tapping the button calls showPopup, which picks the left or right toolbar by screen half. Menu
 * buttons open FloatMenuMainActivity with a tab index or ShareBoardActivity. All state is static,
 * so init must run before showPopup or setFcousable, and onDestroy clears it so init can build
 * again.
 */
package com.norralia.gamesdk.floats;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.norralia.gamesdk.ShareBoardActivity;
import com.zallavel.downloadmanager.bean.Size;
import com.norralia.gamesdk.log.Print;
import com.norralia.gamesdk.manager.UserManager;
import com.zallavel.downloadmanager.util.LayoutUtil;
import com.norralia.gamesdk.util.RHelper;
import com.norralia.gamesdk.util.ResoureUtils;
import com.zallavel.downloadmanager.view.ViewSize;

import java.util.ArrayList;
import java.util.List;

/**
 * Static-only holder; the window, the button and the popup are shared by every caller in the
 * process.
 */
public class FloatManager {
	/**
	 * Compared with the parsed "visible_float" setting; GONE is the string fallback that parses to
	 * VISIBLE_GONE.
	 */
	public static final int VISIBLE_GONE = 0;
	public static final String GONE = "0";
	public static final int VISIBLE = 1;
	/**
	 * Screen pixel size captured in init; showPopup uses screenWidth to decide which half the
	 * button sits on.
	 */
	public static int screenWidth;
	public static int screenHeight;
	/**
	 * Counts successful addView calls; init only builds when it is 0, and onDestroy resets it so
	 * the button is not added twice.
	 */
	static int mLimit = 0;// 悬浮窗口显示限制 记录显示上限
	/**
	 * Display metrics from init, reused by initPopup and getPaddingSize, so both depend on init
	 * having run first.
	 */
	static DisplayMetrics dm;
	static Context context;
	static WindowManager windowManager = null;
	/**
	 * Layout params handed to FloatView as well, which presumably moves the window by changing x
	 * and y.
	 */
	static WindowManager.LayoutParams windowManagerParams = null;
	static FloatView floatView = null;

	/**
	 * Root of the inflated menu layout; it becomes the popup's content view.
	 */
	static FrameLayout ll_root;

	/**
	 * Left-toolbar buttons, shown when the float button is on the left half of the screen.
	 */
	static Button ppgame_sdk_tool_bar_game_center;// 游戏中心
	static Button ppgame_sdk_tool_bar_customer_service;// 客服
	static Button ppgame_sdk_tool_bar_fans;// 饭否
	static Button ppgame_sdk_tool_bar_user_center;// 个人中心
	static Button ppgame_sdk_tool_bar_share;// 分享

	/**
	 * Right-toolbar counterparts, wired to the same actions as the left ones.
	 */
	static Button ppgame_sdk_tool_bar_right_game_center;
	static Button ppgame_sdk_tool_bar_right_customer_service;
	static Button ppgame_sdk_tool_bar_right_fans;
	static Button ppgame_sdk_tool_bar_right_user_center;
	static Button ppgame_sdk_tool_bar_right_share;

	/**
	 * Tapping either placeholder only dismisses the popup.
	 */
	static View ppgame_sdk_tool_bar_left_placeholder;
	static View ppgame_sdk_tool_bar_right_placeholder;
	static LinearLayout ppgame_sdk_tool_bar_left_view;
	static LinearLayout ppgame_sdk_tool_bar_right_view;

	private static PopupWindow popup;

	/**
	 * Reads the config, and either hides an existing button or, on first build, creates and places
	 * it; init_y below 0 means use a default height.
	 */
	@SuppressWarnings("deprecation")
	public static void init(Context activity, int init_y) {
		try {
			context = activity;
			// The setting is looked up on each call, so a later init can hide a button shown
			// earlier.
			UserManager userManager = new UserManager(context, null);
			String visibleFloat = userManager.getConfByKey("visible_float");
			Print.out("visibleFloat==" + visibleFloat);
			// A null value falls through both equals checks to the null test and becomes GONE, so
			// the button stays hidden.
			if ("".equals(visibleFloat) || "null".equals(visibleFloat) || visibleFloat == null) {
				visibleFloat = GONE;
			}

			// A non-numeric setting throws NumberFormatException here, which the catch below
			// handles by hiding any existing button.
			int visible = Integer.valueOf(visibleFloat);
			if (visible != VISIBLE) {// 0 隐藏 1 显示
				if (floatView != null) {
					floatView.setVisibility(View.GONE);
				}
			}else if (visible != VISIBLE_GONE && mLimit == 0) {// 判断悬浮窗口判断之前是否启动成功！！！
				// Building only runs while mLimit is 0.
				dm = context.getResources().getDisplayMetrics();
				// Makes ViewSize.W match the orientation, e.g. W=1280, H=720 in portrait is
				// swapped to W=720, H=1280; all later scale factors divide by ViewSize.W.
				if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					if (ViewSize.W != 720) {
						float temp = ViewSize.W;
						ViewSize.W = ViewSize.H;
						ViewSize.H = temp;
					}
				} else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					if (ViewSize.W != 1280) {
						float temp = ViewSize.W;
						ViewSize.W = ViewSize.H;
						ViewSize.H = temp;
					}
				}

				screenWidth = context.getResources().getDisplayMetrics().widthPixels;
				screenHeight = context.getResources().getDisplayMetrics().heightPixels;

				// The application context's WindowManager is used so the window is not tied to one
				// activity's window token.
				windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
				windowManagerParams = new WindowManager.LayoutParams();
				// The same params object is shared with FloatView, so changes it makes apply on
				// the next window update.
				floatView = new FloatView(context, null, windowManager, windowManagerParams);
				floatView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The button's absolute screen position decides where and on which side
						// the popup appears.
						int[] loc = new int[2];
						v.getLocationOnScreen(loc);
						showPopup(v, loc[0], loc[1]);
					}
				});
				// A system-alert window sits above the app's activities.
				windowManagerParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
				windowManagerParams.format = PixelFormat.RGBA_8888;

				// 设置为悬浮窗口不影响其他触摸事件
				windowManagerParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE;
				// With TOP|LEFT gravity, x and y are offsets from the screen's top-left corner.
				windowManagerParams.gravity = Gravity.TOP | Gravity.LEFT;

				windowManagerParams.x = 0;

				if (init_y < 0) {
					// Default placement is one quarter down the screen, e.g. 1080 px high gives
					// y=270.
					init_y = dm.heightPixels * 1 / 4;
				}

				windowManagerParams.y = init_y;

				// Button size is the design diameter over design width, times real height, e.g.
				// 100/1280 * 720 = 56 px, used for both sides to keep it square.
				float baseFloat_d = ResoureUtils.getViewSizeFromResoure(context, "FLOAT_BUTTON_D");
				float w_scale = baseFloat_d / ViewSize.W;
				int win_h = (int) (dm.heightPixels * w_scale);
				windowManagerParams.height = win_h;
				windowManagerParams.width = win_h;
				windowManager.addView(floatView, windowManagerParams);
				mLimit++;

				float popup_w = ResoureUtils.getViewSizeFromResoure(context, "FLOAT_POPUP_W");
				float popup_h = ResoureUtils.getViewSizeFromResoure(context, "FLOAT_POPUP_H");

				// Both popup scales divide by ViewSize.W, so w = 400/1280 * 1920 = 600 and h =
				// 200/1280 * 1080 = 168 for those design values.
				float popup_w_scale = popup_w / ViewSize.W;
				float popup_h_scale = popup_h / ViewSize.W;

				int h = (int) (dm.heightPixels * popup_h_scale);
				int w = (int) (dm.widthPixels * popup_w_scale);
				// The popup is built once here and reused by every later showPopup.
				initPopup(context, floatView, w, h);
			
			}
		} catch (Exception e) {
			// Any failure hides the button rather than leaving a half-set-up window on screen.
			e.printStackTrace();
			Print.out("FloatManager未知错误！！！");
			if (floatView != null) {
				System.out.println("FloatManager异常直接关闭");
				floatView.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Hides the button without removing it; onResume shows it again.
	 */
	public static void onPause() {
		if (floatView != null) {
			System.out.println("悬浮窗-------onPause---隐藏");
			floatView.setVisibility(View.GONE);
		}
		
	}

	public static void onResume() {
		if (floatView != null) {
			System.out.println("悬浮窗-------onResume---显示");
			floatView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Removes the window and clears the shared state; only acts when both the manager and the view
	 * exist.
	 */
	public static void onDestroy() {
		if (windowManager != null && floatView != null) {
			System.out.println("悬浮窗-------onDestroy-----隐藏");
			windowManager.removeView(floatView);
			windowManager = null;
			windowManagerParams = null;
			floatView = null;
			// Resetting the counter lets the next init add a fresh button.
			mLimit = 0;
		}
	}

	/**
	 * Relies on init having created floatView.
	 */
	public static void setFcousable(boolean is) {
		floatView.setFocusable(is);
	}

	/**
	 * Inflates the menu, sizes every toolbar button from the popup height h, wires the clicks and
	 * creates the popup of w by h.
	 */
	public static void initPopup(final Context context, View root, int w, int h) {
		View view = LayoutInflater.from(context).inflate(RHelper.getLayoutResIDByName(context, "ppgame_sdk_layout_float_menu"), null);

		ll_root = (FrameLayout) view.findViewById(RHelper.getIdResIDByName(context, "ll_root"));

		ppgame_sdk_tool_bar_left_view = (LinearLayout) view.findViewById(RHelper.getIdResIDByName(context, "ppgame_sdk_tool_bar_left_view"));
		ppgame_sdk_tool_bar_right_view = (LinearLayout) view.findViewById(RHelper.getIdResIDByName(context, "ppgame_sdk_tool_bar_right_view"));

		// 游戏中心
		ppgame_sdk_tool_bar_game_center = (Button) view.findViewById(RHelper.getIdResIDByName(context, "ppgame_sdk_tool_bar_game_center"));
		// Each button is h/2 high, with width from a fixed width-to-height ratio, e.g. h=100 gives
		// 50 high and 50 * 36/37 ≈ 48.6 wide.
		float base_game_center_w = 36.f / 37;
		float game_center_height = h / 2.0f;
		float game_center_width = game_center_height * base_game_center_w;
		LayoutUtil.resetButtonSizeByRelativeParent(ppgame_sdk_tool_bar_game_center, context, new Size(game_center_width, game_center_height), 0, dm);
		// 客服
		ppgame_sdk_tool_bar_customer_service = (Button) view.findViewById(RHelper.getIdResIDByName(context, "ppgame_sdk_tool_bar_customer_service"));
		float base_customer_service_w = 34.f / 35;
		float customer_service_height = h / 2.0f;
		float customer_service_width = customer_service_height * base_customer_service_w;
		LayoutUtil.resetButtonSizeByRelativeParent(ppgame_sdk_tool_bar_customer_service, context, new Size(customer_service_width, customer_service_height), 0, dm);
		// 饭否
		ppgame_sdk_tool_bar_fans = (Button) view.findViewById(RHelper.getIdResIDByName(context, "ppgame_sdk_tool_bar_fans"));
		float base_fans_w = 33.f / 31;
		float fans_height = h / 2.0f;
		float fans_width = fans_height * base_fans_w;
		LayoutUtil.resetButtonSizeByRelativeParent(ppgame_sdk_tool_bar_fans, context, new Size(fans_width, fans_height), 0, dm);
		// 个人中心
		ppgame_sdk_tool_bar_user_center = (Button) view.findViewById(RHelper.getIdResIDByName(context, "ppgame_sdk_tool_bar_user_center"));
		// This button is square: width equals height.
		float user_center_height = h / 2.0f;
		float user_ceneter_width = user_center_height;
		LayoutUtil.resetButtonSizeByRelativeParent(ppgame_sdk_tool_bar_user_center, context, new Size(user_ceneter_width, user_center_height), 0, dm);
		// 分享
		ppgame_sdk_tool_bar_share = (Button) view.findViewById(RHelper.getIdResIDByName(context, "ppgame_sdk_tool_bar_share"));
		float base_share_w = 35.f / 29;
		float share_height = h / 2.0f;
		float share_width = share_height * base_share_w;
		LayoutUtil.resetButtonSizeByRelativeParent(ppgame_sdk_tool_bar_share, context, new Size(share_width, share_height), 0, dm);

		ppgame_sdk_tool_bar_left_placeholder = view.findViewById(RHelper.getIdResIDByName(context, "ppgame_sdk_tool_bar_left_placeholder"));
		ppgame_sdk_tool_bar_right_placeholder = view.findViewById(RHelper.getIdResIDByName(context, "ppgame_sdk_tool_bar_right_placeholder"));

		// 右边的
		// 游戏中心
		ppgame_sdk_tool_bar_right_game_center = (Button) view.findViewById(RHelper.getIdResIDByName(context, "ppgame_sdk_tool_bar_right_game_center"));
		// The right game-center button alone is taller, h/1.8, e.g. h=100 gives about 55.6.
		float right_game_center_height = h / 1.8f;
		float right_game_center_width = right_game_center_height * base_game_center_w;
		LayoutUtil.resetButtonSizeByRelativeParent(ppgame_sdk_tool_bar_right_game_center, context, new Size(right_game_center_width, right_game_center_height), 0, dm);
		// 客服
		ppgame_sdk_tool_bar_right_customer_service = (Button) view.findViewById(RHelper.getIdResIDByName(context,
				"ppgame_sdk_tool_bar_right_customer_service"));
		float right_customer_service_height = h / 2.0f;
		float right_customer_service_width = right_customer_service_height * base_customer_service_w;
		LayoutUtil.resetButtonSizeByRelativeParent(ppgame_sdk_tool_bar_right_customer_service, context, new Size(right_customer_service_width,
				right_customer_service_height), 0, dm);
		// 饭否
		ppgame_sdk_tool_bar_right_fans = (Button) view.findViewById(RHelper.getIdResIDByName(context, "ppgame_sdk_tool_bar_right_fans"));
		float right_fans_height = h / 2.0f;
		float right_fans_width = right_fans_height * base_fans_w;
		LayoutUtil.resetButtonSizeByRelativeParent(ppgame_sdk_tool_bar_right_fans, context, new Size(right_fans_width, right_fans_height), 0, dm);
		// 个人中心
		ppgame_sdk_tool_bar_right_user_center = (Button) view.findViewById(RHelper.getIdResIDByName(context, "ppgame_sdk_tool_bar_right_user_center"));
		float right_user_center_height = h / 2.0f;
		float right_user_ceneter_width = right_user_center_height;
		LayoutUtil.resetButtonSizeByRelativeParent(ppgame_sdk_tool_bar_right_user_center, context, new Size(right_user_ceneter_width, right_user_center_height), 0, dm);
		// 分享
		ppgame_sdk_tool_bar_right_share = (Button) view.findViewById(RHelper.getIdResIDByName(context, "ppgame_sdk_tool_bar_right_share"));
		float right_share_height = h / 2.0f;
		float right_share_width = right_share_height * base_share_w;
		LayoutUtil.resetButtonSizeByRelativeParent(ppgame_sdk_tool_bar_right_share, context, new Size(right_share_width, right_share_height), 0, dm);

		// 设置点击事件
		ppgame_sdk_tool_bar_game_center.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
				Intent intent = new Intent(context, FloatMenuMainActivity.class);
				// NEW_TASK lets startActivity work when context is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The index extra picks the tab: 0 game center, 1 customer service, 2 fans, 3 user
				// center.
				intent.putExtra("index", 0);
				context.startActivity(intent);
			}
		});
		ppgame_sdk_tool_bar_right_game_center.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
				Intent intent = new Intent(context, FloatMenuMainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("index", 0);
				context.startActivity(intent);
			}
		});

		ppgame_sdk_tool_bar_customer_service.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
				Intent intent = new Intent(context, FloatMenuMainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("index", 1);
				context.startActivity(intent);
			}
		});
		ppgame_sdk_tool_bar_right_customer_service.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
				Intent intent = new Intent(context, FloatMenuMainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("index", 1);
				context.startActivity(intent);
			}
		});

		ppgame_sdk_tool_bar_fans.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
				Intent intent = new Intent(context, FloatMenuMainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("index", 2);
				context.startActivity(intent);
			}
		});
		ppgame_sdk_tool_bar_right_fans.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
				Intent intent = new Intent(context, FloatMenuMainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("index", 2);
				context.startActivity(intent);
			}
		});

		ppgame_sdk_tool_bar_user_center.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
				Intent intent = new Intent(context, FloatMenuMainActivity.class);
				intent.putExtra("index", 3);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		ppgame_sdk_tool_bar_right_user_center.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
				Intent intent = new Intent(context, FloatMenuMainActivity.class);
				intent.putExtra("index", 3);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});

		// Share opens ShareBoardActivity with no extras.
		ppgame_sdk_tool_bar_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
				Intent intent = new Intent(context,ShareBoardActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		ppgame_sdk_tool_bar_right_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
				Intent intent = new Intent(context, ShareBoardActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});

		ppgame_sdk_tool_bar_left_placeholder.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		ppgame_sdk_tool_bar_right_placeholder.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});

		// Content view is ll_root, not the inflated root, so it must be the view's outermost
		// layout.
		popup = new PopupWindow(ll_root, w, h);
		// A background drawable, together with outside-touchable and focusable, lets outside taps
		// and the back key dismiss the popup.
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
	}

	/**
	 * Shows the popup next to the float button, switches the icon to its active state and marks
	 * the button as expanded.
	 */
	public static void showPopup(View root, int x, int y) {
		getPaddingSize(10f, 0f, 0f, 0f);

		// This vertically centres the popup on the float button. The button's screen y is added
		// because showAtLocation uses absolute coordinates with NO_GRAVITY.
		int popupY = y + (root.getHeight() - popup.getHeight()) / 2;

		// Side choice, e.g. width 1920: x=100 is left of 960, so the left toolbar shows.
		if (x < screenWidth / 2) {
			popup.showAtLocation(root, Gravity.NO_GRAVITY, 0, popupY);
			// The active icon stays until onDismiss swaps it back.
			root.setBackgroundResource(RHelper.getDrawableResIDByName(context, "ppgame_sdk_tool_bar_button_icon_active"));

			ppgame_sdk_tool_bar_left_view.setVisibility(View.VISIBLE);
			ppgame_sdk_tool_bar_right_view.setVisibility(View.GONE);
		} else {
			popup.showAtLocation(root, Gravity.NO_GRAVITY, 0, popupY);
			root.setBackgroundResource(RHelper.getDrawableResIDByName(context, "ppgame_sdk_tool_bar_button_icon_active"));

			ppgame_sdk_tool_bar_left_view.setVisibility(View.GONE);
			ppgame_sdk_tool_bar_right_view.setVisibility(View.VISIBLE);
			// Right side computes padding from 10 on the right edge instead of the left.
			getPaddingSize(0f, 0f, 10f, 0f);
		}

		// Applies the shown position and size at once.
		popup.update();
		// The listener is set again on each show; dismissal resets the icon and FloatView's count
		// and expand flags.
		popup.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				floatView.setBackgroundResource(RHelper.getDrawableResIDByName(context, "ppgame_sdk_tool_bar_button_icon"));
				FloatView.count = 0;
				FloatView.isExpand = false;
			}
		});
		// Set after showing, so FloatView sees the menu as open while it is on screen.
		FloatView.isExpand = true;
	}

	/**
	 * Turns design padding into pixels, returned in order left, top, right, bottom.
	 */
	private static List<Integer> getPaddingSize(float l, float t, float r, float b) {
		// Left and right scale by ViewSize.H, e.g. 10/720 * 1080 = 15 px.
		float base = ViewSize.H;
		float padding_scale_l = l / base;
		// Top and bottom are not divided by the base, so they are multiplied by the full screen
		// height.
		float padding_scale_t = t;
		float padding_scale_r = r / base;
		float padding_scale_b = b;

		int padding_l = (int) (dm.heightPixels * padding_scale_l);
		int padding_t = (int) (dm.heightPixels * padding_scale_t);
		int padding_r = (int) (dm.heightPixels * padding_scale_r);
		int padding_b = (int) (dm.heightPixels * padding_scale_b);

		List<Integer> result = new ArrayList<Integer>();
		result.add(padding_l);
		result.add(padding_t);
		result.add(padding_r);
		result.add(padding_b);
		return result;
	}
}
