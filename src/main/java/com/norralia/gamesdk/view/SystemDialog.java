package com.norralia.gamesdk.view;

import android.app.Activity;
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

import com.norralia.gamesdk.log.Print;
import com.norralia.gamesdk.util.RHelper;
import com.zallavel.downloadmanager.view.ViewSize;

/**
 * 支付结果提示框：一段文字和一个确定按钮
 */
public class SystemDialog extends Dialog {

	private SystemDialog(Context context, String message) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(RHelper.getLayoutResIDByName(context, "ppgame_sdk_dialog_system"));
		Window window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = (int) (dm.widthPixels * ViewSize.W_dialog / ViewSize.W);
		window.setAttributes(lp);

		TextView messageText = (TextView) findViewById(RHelper.getIdResIDByName(context, "ppgame_sdk_system_dialog_message"));
		Button okButton = (Button) findViewById(RHelper.getIdResIDByName(context, "ppgame_sdk_system_dialog_ok"));
		messageText.setText(message);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public static void show(Context context, String message) {
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			Print.out("SystemDialog 界面已关闭，不再提示：" + message);
			return;
		}
		new SystemDialog(context, message).show();
	}
}
