/*
 * Shows a dialog with no title, one message and an OK button, sized to a fixed share of the screen
 * width.
 */
package com.norralia.gamesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.norralia.gamesdk.util.RHelper;
import com.zallavel.downloadmanager.view.ViewSize;

/**
 * 消息提示框：一段文字和一个确定按钮
 */
public class CustomAlertDialog extends Dialog {

	public CustomAlertDialog(Context context, String message, final View.OnClickListener onClickListener) {
		super(context);
		// The no-title feature has to be requested before setContentView, which Android otherwise
		// rejects with an exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(RHelper.getLayoutResIDByName(context, "ppgame_sdk_dialog_alert"));
		Window window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		WindowManager.LayoutParams lp = window.getAttributes();
		// The width is the screen width in pixels scaled by W_dialog against W; the height stays
		// as the layout sets it.
		lp.width = (int) (dm.widthPixels * ViewSize.W_dialog / ViewSize.W);
		window.setAttributes(lp);

		TextView messageText = (TextView) findViewById(RHelper.getIdResIDByName(context, "ppgame_sdk_alert_message"));
		Button okButton = (Button) findViewById(RHelper.getIdResIDByName(context, "ppgame_sdk_alert_ok"));
		messageText.setText(message);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When a listener is given, the dialog is not dismissed here, so that listener
				// must close it; without one, OK just dismisses.
				if (onClickListener != null) {
					onClickListener.onClick(v);
				} else {
					dismiss();
				}
			}
		});
	}
}
