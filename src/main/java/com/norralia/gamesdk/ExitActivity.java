/*
 * Handles the game's exit prompt. The static exit method stores the listener in a shared static
 * field. Depending on whether the "cof" preferences hold an image value, it either shows a plain
 * confirm dialog or launches this activity, which displays that image with a confirm button and an
 * advert button. Both confirm paths end in exitOption, which shuts down FloatManager and
 * DownloadManager, calls OtherManager.exitGameNormal and then notifies the stored listener.
 */
package com.norralia.gamesdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallavel.downloadmanager.manager.DownloadManager;
import com.norralia.gamesdk.drawableCache.ImageLoader;
import com.zallavel.downloadmanager.bean.Size;
import com.norralia.gamesdk.floats.FloatManager;
import com.norralia.gamesdk.interfa.IExitEventsListener;
import com.norralia.gamesdk.manager.OtherManager;
import com.zallavel.downloadmanager.util.LayoutUtil;
import com.norralia.gamesdk.util.DeviceUtils;
import com.norralia.gamesdk.util.RHelper;
import com.norralia.gamesdk.util.ScreenSetting;
import com.norralia.gamesdk.view.ExitLayoutModel;

public class ExitActivity extends BaseActivity{
	TextView exit_title;
	View exit_horizontal_line;
	Context context = this;
	ImageLoader imageLoader;
	RelativeLayout rl_exit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		setupView();
	}
	/**
	 * Both values come from the "cof" preferences and default to an empty string.
	 */
	String image_url;
	String android_link;
	private void init(){
		imageLoader = new ImageLoader(context);
		SharedPreferences sp = getSharedPreferences("cof", Context.MODE_PRIVATE);
		image_url = sp.getString("image", "");
		android_link = sp.getString("android_link", "");
		ScreenSetting.init(context);
	}
	
	private void setupView(){
		setContentView(findLayoutIdByName("ppgame_sdk_layout_exit_activity"));

		rl_exit = (RelativeLayout) findViewByName("rl_exit");
		DisplayMetrics dm = getResources().getDisplayMetrics();
		ExitLayoutModel model = new ExitLayoutModel(this,rl_exit,dm);
		exit_title = model.exit_title;
		ImageView iv_content = model.iv_content;
		exit_horizontal_line = model.exit_horizontal_line;
		Button btn_exit_to_go = model.btn_exit_to_go;
		Button btn_exit_to_confirm = model.btn_exit_to_confirm;
		
		//resetTextParam
		LayoutUtil.resetTextByRelativeParent(exit_title,context,new Size(0, 0, 10, 0, 0,10),30,dm);
		//下载并显示图片
		imageLoader.DisplayImage(image_url, iv_content);
		
		btn_exit_to_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The activity finishes before the shutdown steps and the callback run.
				ExitActivity.this.finish();
				exitOption(context);
			}
		});
		
		btn_exit_to_go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no link configured, the advert button does nothing.
				if(android_link==null || "".equals(android_link))return;
				visitAdvertOption();
			}
		});
	}

	/**
	 * Set on each call to exit and read by exitOption on both confirm paths.
	 */
	static IExitEventsListener callback;
	public static void exit(Context context,IExitEventsListener callback){
		ExitActivity.callback = callback;
		String image_url = context .getSharedPreferences("cof", Context.MODE_PRIVATE).getString("image", "");
		// An empty image value falls back to the system dialog, so the activity is only started
		// when there is an image to show.
		if(image_url ==null || "".equals(image_url)){
			showSystemDialog(context, callback);
		}else{
			Intent intent = new Intent(context, ExitActivity.class);
			context.startActivity(intent);
		}
	}

	
	private void visitAdvertOption(){
		DeviceUtils.openUrlByBrowser(this, android_link);
	}
	
	
	
	private static void showSystemDialog(final Context mContext,final IExitEventsListener callback){
		new AlertDialog.Builder(mContext).setTitle("")
				.setMessage(RHelper.getStringResIDByName(mContext, "ppgame_sdk_text_exit_game"))
				.setNegativeButton("确定", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						exitOption(mContext);
					}
				})
				.setPositiveButton("取消", null)
				.show();
	}
	
	private static void exitOption(Context mContext){
		// FloatManager and DownloadManager are shut down and exitGameNormal runs before the
		// listener is notified; with no listener set, the exit still happens.
		FloatManager.onDestroy();
		DownloadManager.onDestory(mContext);
		OtherManager.exitGameNormal(mContext);
		if(callback!=null) callback.onExitEventDispatch();
	}

	@Override
	protected void onResume() {
		super.onResume();
		FloatManager.onPause();
	}
	
	
}
