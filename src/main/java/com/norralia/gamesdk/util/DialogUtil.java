/*
 * Manages two kinds of dialog: a per-instance loading dialog that is built once, reused, and shown
 * or dismissed on the main thread whatever the calling thread, and static alert dialogs of which
 * only the most recent is remembered for dismiss(). The loading layout, its text view and its
 * texts are looked up by resource name. show and dismissDialod both go through runOnMain, so their
 * work runs in call order on the main looper.
 */
package com.norralia.gamesdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norralia.gamesdk.view.CustomAlertDialog;

/**
 * 加载框与提示框，加载框可在任意线程显示和关闭
 */
public class DialogUtil {

	private static final String TAG = "DialogUtil";
	/**
	 * Static, so each showDialog call replaces the dialog that dismiss() will close, across all
	 * DialogUtil users.
	 */
	private static CustomAlertDialog alertDialog;

	private Context mContext;
	private Dialog loadingDialog;
	private TextView loadingText;
	/**
	 * Bound to the main looper, so posted runnables touch views on the UI thread whichever thread
	 * created this object.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public DialogUtil(Context context) {
		this.mContext = context;
	}

	public void showLoadingDialod() {
		showLoadingDialod("");
	}

	public void showLoadingDialod(String message) {
		// A null or empty message falls back to the generic loading string, which is also empty if
		// that resource is missing.
		if (message == null || "".equals(message)) {
			message = ResoureUtils.getStringFromResoure(mContext, "ppgame_sdk_text_loading");
		}
		show(message);
	}

	public void showLoginingDialod() {
		show(ResoureUtils.getStringFromResoure(mContext, "ppgame_sdk_text_logining"));
	}

	public void dismissDialod() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					try {
						loadingDialog.dismiss();
					} catch (Exception e) {
						Log.e(TAG, "dismissDialod error: " + e.getMessage());
					}
				}
			}
		});
	}

	private void show(final String message) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				// Skips a finishing activity, because adding a dialog window to it can throw.
				if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
					return;
				}
				try {
					// Built once per DialogUtil; later calls only change the text and show it
					// again.
					if (loadingDialog == null) {
						loadingDialog = new Dialog(mContext);
						loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						loadingDialog.setContentView(RHelper.getLayoutResIDByName(mContext, "ppgame_sdk_dialog_loading"));
						loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						loadingDialog.setCanceledOnTouchOutside(false);
						loadingText = (TextView) loadingDialog.findViewById(RHelper.getIdResIDByName(mContext, "ppgame_sdk_loading_text"));
					}
					loadingText.setText(message);
					if (!loadingDialog.isShowing()) {
						loadingDialog.show();
					}
				} catch (Exception e) {
					Log.e(TAG, "showLoadingDialod error: " + e.getMessage());
				}
			}
		});
	}

	private void runOnMain(Runnable runnable) {
		// On the main thread the work runs at once, so the dialog state is already updated when
		// the method returns.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			mHandler.post(runnable);
		}
	}

	/**
	 * 弹出消息提示框
	 * 
	 * @param message
	 *            消息框显示的文本信息
	 * @param onClickListener
	 *            确定按钮监听事件，为空时点击关闭提示框
	 * @return 消息框实例
	 */
	public static CustomAlertDialog showDialog(Context context, String message, View.OnClickListener onClickListener) {
		CustomAlertDialog dialog = new CustomAlertDialog(context, message, onClickListener);
		dialog.show();
		alertDialog = dialog;
		return dialog;
	}

	/**
	 * 关闭最近一次弹出的消息提示框
	 */
	public static void dismiss() {
		if (alertDialog != null) {
			if (alertDialog.isShowing()) {
				alertDialog.dismiss();
			}
			// Cleared even when the dialog was already hidden, so a second dismiss() does nothing.
			alertDialog = null;
		}
	}

	/**
	 * 系统样式的消息提示框
	 */
	public static void showSystemDialog(Context context, String message) {
		new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton(ResoureUtils.getStringFromResoure(context, "ppgame_sdk_text_confirm"), null)
				.show();
	}
}
