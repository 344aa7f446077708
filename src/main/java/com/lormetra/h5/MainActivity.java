/*
 * Hosts an H5 game in a full-screen WebView and bridges it to the TFSDK and ThirdPlatform SDKs.
 * onCreate sets up the WebView, initialises both SDKs with the shared callBack, and then loads the
 * game page. Page script calls login, pay, logout and subData through the object exposed as
 * "sdkInterface". Replies arrive later at callBack, which stores channelId from the init reply,
 * passes the login token into the page through getToken, and handles logout and exit. Activity
 * lifecycle callbacks are forwarded to both SDKs, TFSDK before ThirdPlatform.
 */
package com.lormetra.h5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvaria.sdk.TFSDK;
import com.solvaria.sdk.callback.TFHttpCallBack;
import com.solvaria.sdk.model.TFAppInfo;
import com.lormetra.platform.ThirdPlatform;
import com.lormetra.wzxx.R;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
	private WebView webview;
	private Context mContext;
	private Activity mActivity;
	/**
	 * Stays "0" until the init reply replaces it, and is sent to the page with each login token,
	 * so a login reply that comes before the init reply carries "0".
	 */
	private String channelId = "0";
	private ProgressBar mProgressBar;
	private TextView tv;
	private ImageView imageView;

	/**
	 * Used by most log lines here; onActivityResult logs under "TFSDK" instead.
	 */
	private String TAG = "JFH5";

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.lormetra_main);
		mContext = this;
		mActivity = this;

		webview = (WebView) findViewById(R.id.webview);
		mProgressBar = (ProgressBar)findViewById(R.id.progressbar);
		tv = (TextView) findViewById(R.id.tv);
		// Applied again in onWindowFocusChanged each time the window regains focus.
		HideSystemUi();

		// Runs before loadUrl below, so both SDKs are set up before the page exists to call login
		// or pay.
		initSdk(savedInstanceState);

		webview.requestFocus();
		webview.requestFocusFromTouch();
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webview.setBackgroundColor(Color.TRANSPARENT); //設置 Webview 背景色為透明
		webview.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.img_bg2));
		final WebSettings h5WebSettings = webview.getSettings();
		h5WebSettings.setSaveFormData(true);    //保存表單數據

		h5WebSettings.setJavaScriptEnabled(true);// 启用js
		h5WebSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过js打开新窗口
		h5WebSettings.setLoadsImagesAutomatically(true);//自動載入圖片
		h5WebSettings.setDomStorageEnabled(true);
		h5WebSettings.setAllowFileAccess(true);//可以讀取檔案
		h5WebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		h5WebSettings.setSupportZoom(true);// 支持缩放
		h5WebSettings.setDisplayZoomControls(false);//不要顯示放大縮小按鈕

		h5WebSettings.setSupportMultipleWindows(false);
		h5WebSettings.setGeolocationEnabled(true); // 启用地理定位
		h5WebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		h5WebSettings.setPluginState(WebSettings.PluginState.ON);// 启用插件
		h5WebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);// 设置应用高质量的渲染
		h5WebSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小 设置 WebView 是否以概览模式加载页面，即按宽度缩小内容以适应屏幕。
		h5WebSettings.setUseWideViewPort(true);// 使用宽视口
		h5WebSettings.setSavePassword(true);//WebView 保存密码
		h5WebSettings.setDatabaseEnabled(true);// 启用数据库
		h5WebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		h5WebSettings.setAppCacheEnabled(true);
		h5WebSettings.setAppCacheMaxSize(Long.MAX_VALUE);
		// getDir creates these private app directories if needed, and the cache and database
		// stores are placed there.
		String cacheDirPath = getDir("appcache", MODE_PRIVATE).getPath();
		h5WebSettings.setAppCachePath(cacheDirPath);
		String dbPath = getDir("databases", MODE_PRIVATE).getPath();
		h5WebSettings.setDatabasePath(dbPath);

		// Page script reaches login, pay, logout and subData as methods of the global sdkInterface
		// object.
		webview.addJavascriptInterface(this, "sdkInterface");
		h5WebSettings.setMediaPlaybackRequiresUserGesture(false);

		webview.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int progress ) {
				super.onProgressChanged(view, progress );
				// The bar and label are only ever hidden, never shown again, so navigations after
				// the first full load show no progress.
				if (progress == 100) {
					mProgressBar.setVisibility(View.GONE);
					tv.setVisibility(View.GONE);
					Log.d(TAG,"onProgressChanged");
				} else {
					mProgressBar.setProgress(progress);
					tv.setText("Loading..." + progress + "%");
				}
			}


			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
			{
				AlertDialog.Builder b = new AlertDialog.Builder(MainActivity.this);
				b.setTitle("Alert");
				b.setMessage(message);
				b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				});
				b.setCancelable(false);
				b.create().show();
				return true;

			}

		});


		webview.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError e) {
				// Any certificate error aborts that load rather than proceeding.
				handler.cancel();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (h5WebSettings != null) {
					h5WebSettings.setBlockNetworkImage(false);
				}
				super.onPageFinished(view, url);
				Log.d(TAG,"onPageFinished");
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				if (mProgressBar != null) {
					mProgressBar.setVisibility(View.GONE);
				}

				Toast.makeText(mContext, "游戏链接加载失败, 请退出重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				return super.shouldInterceptRequest(view, url);
			}


			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				return super.shouldOverrideUrlLoading(view, url);
			}
		});

		webview.loadUrl("https://h5-res.example/package/channel/?isQY=true&plat=qy");

		// 保持屏幕常亮
		webview.setKeepScreenOn(true);
	}

	/**
	 * Reads config.json from assets and returns true only when some entry of its "devices" array
	 * has a "model" exactly equal to deviceModel (case-sensitive). Example:
	 * {"devices":[{"model":"X1"}]} with "X1" gives true. It returns false when the asset is
	 * missing (the empty string fails to parse), when "devices" is absent, or when an entry
	 * without "model" comes before the match, since getString throws and ends the loop.
	 */
	public boolean isDigging(String deviceModel)
	{
		boolean flag  = false;
		String configStr = getAssetsStr("config.json");
		try {
			JSONObject jsonO = new JSONObject(configStr);
			//获取数组
			JSONArray jsonArray = jsonO.getJSONArray("devices");
			for (int i = 0; i < jsonArray.length(); i++) {
				//获取jsonArray里面的jsonObject
				JSONObject object = jsonArray.getJSONObject(i);
				String name = object.getString("model");
				if(name.equals(deviceModel))
				{
					flag = true;
					break;
				}
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Sizes the buffer from available(), fills it with one read and decodes it with the platform
	 * default charset; on IOException it logs and returns "".
	 */
	public String getAssetsStr(String fileName) {
		AssetManager assetManager = getAssets();
		try {
			InputStream is = assetManager.open(fileName);
			int length = is.available();
			byte[] buffer = new byte[length];
			is.read(buffer, 0, length);
			is.close();
			return new String(buffer);

		} catch (IOException e) {

			Log.e("assets", e.getMessage());
		}
		return "";
	}
	/**
	 * The value isDigging is meant to be compared against.
	 */
	public String getDeviceModel()
	{
		return  Build.MODEL;
	}
	
	/**
	 * callBack is registered both globally and through init, so the INIT_TFSDK reply that sets
	 * channelId reaches the same handler as every other reply.
	 */
	public void initSdk(Bundle savedInstanceState){
		TFSDK.setCallBack(callBack);
		TFSDK.getInstance().setTestMode(false);
		TFSDK.getInstance().init(this, callBack);
		TFSDK.getInstance().onCreate();
		ThirdPlatform.getInstance().onCreate(savedInstanceState);
	}

	@JavascriptInterface
	public void login() {
		Log.d(TAG,"login");
		final JSONObject logininfo = new JSONObject();
		try {
			logininfo.put("app_id", TFAppInfo.CP_APPID);
			logininfo.put("loginType", "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				TFSDK.getInstance().login(mActivity, logininfo, callBack);
			}
		});
	}


	@JavascriptInterface
	public void pay(final String inData) {
		Log.d(TAG,inData);
		JSONObject inObj = new JSONObject();
		final JSONObject orderInfo = new JSONObject();
		JSONObject extraIfno = new JSONObject();
		// A missing required field or malformed data sends no order.
		try {
			JSONObject tempobj = new JSONObject(inData);
			orderInfo.put("extra", tempobj.getString("extra"));
			orderInfo.put("notify_url",tempobj.getString("notify_url")); // 充值回调地址
			orderInfo.put("total_fee", tempobj.getString("total_fee")); // 充值金额
			orderInfo.put("serverName", tempobj.getString("serverName")); // 服务器名称
			orderInfo.put("server_id", tempobj.getString("server_id"));  //服务器ID
			orderInfo.put("role_name", tempobj.getString("role_name")); //角色名称
			orderInfo.put("cp_trade_id", tempobj.getString("orderId"));// 充值订单号
			orderInfo.put("role_id", tempobj.getString("role_id")); //游戏角色ID
			orderInfo.put("ProductName", tempobj.getString("ProductName")); // 商品名称
			orderInfo.put("ProductId", tempobj.optString("ProductId")); // 商品ID
			orderInfo.put("money_type","1");// 充值类型
			orderInfo.put("roleLevel", tempobj.getString("roleLevel")); //角色等级
			orderInfo.put("vip", tempobj.getString("vipLevel"));
			
			extraIfno.put("version", "1"); // 固定字段
			inObj.put("extra", extraIfno);
			inObj.put("order", orderInfo);

		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		TFSDK.getInstance().orderinfo(this,inObj,callBack);
	}

	@JavascriptInterface
	public void logout() {
		ThirdPlatform.getInstance().logout(callBack);
	}
	
	/**
	 * Reports role data; keys are renamed, e.g. "ServerID" to "CP_ServerID", and like pay()
	 * nothing is reported when a field is missing.
	 */
	@JavascriptInterface
	public void subData(final String inData) {
		Log.d(TAG,inData);
		JSONObject inObj = new JSONObject();
		try {
		JSONObject tempobj = new JSONObject(inData);
		inObj.put("dataType",tempobj.getString("dataType"));
		inObj.put("CP_ServerID",tempobj.getString("ServerID"));
		inObj.put("CP_ServerName",tempobj.getString("ServerName"));
		inObj.put("roleID",tempobj.getString("roleID"));
		inObj.put("roleName",tempobj.getString("roleName"));
		inObj.put("roleLevel",tempobj.getString("roleLevel"));
		inObj.put("moneyNum",tempobj.getString("moneyNum"));
		inObj.put("roleCreateTime",tempobj.getString("roleCreateTime"));
		inObj.put("roleLevelUpTime",tempobj.getString("roleLevelUpTime"));
		inObj.put("vip",tempobj.getString("vipLevel"));
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		ThirdPlatform.getInstance().subData(inObj);
	}



	/**
	 * The single handler for replies from both SDKs. It dispatches on the integer "type". A reply
	 * without "type" throws, is logged and is ignored. Unlisted types and PAY_TFSDK do nothing,
	 * and onFailure ignores every failure.
	 */
	TFHttpCallBack callBack = new TFHttpCallBack() {

		@Override
		public void onSuccess(JSONObject data) {
			try {
				Log.d(TAG,data.toString());
				int type = data.getInt("type");
				switch (type) {
					case TFAppInfo.INIT_TFSDK: 
						// optString yields "" when the key is missing, which replaces the "0"
						// default.
						channelId = data.optString("tf_channel_id");
						break;
					case TFAppInfo.LOGIN_TFSDK:  
						// A missing token becomes "" and is still forwarded to the page.
						String token = data.optString("token");
						JSONObject openinfo = new JSONObject();
						try {
							openinfo.put("token",token);
							openinfo.put("channelId", channelId);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Log.d(TAG,openinfo.toString());
						callLoginParameter(openinfo.toString()); 


						break;
					case TFAppInfo.PAY_TFSDK:
						break;
					case TFAppInfo.LOGOUT_TFSDK:
						if (data.optBoolean("result")) {
							backLogout();
						}
						break;
					case 18://直接退出游戏
						// Ends the process at once, so onDestroy and the SDK teardown hooks are
						// not run.
						android.os.Process.killProcess(android.os.Process.myPid());
						break;
					case 19:
						
						// Asks before ending the process; "取消" just closes the dialog and the game
						// continues.
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
						alertDialog.setTitle("退出游戏").setMessage("点击确认退出游戏");
						alertDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						});
						alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							  // 关掉退出对话框
								dialog.dismiss();
							}
						});
						alertDialog.show();
						break;

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(JSONObject data) {
			
		}

	};

	// 通知游戏登陆成功信息
	@SuppressLint("SetJavaScriptEnabled")
	public void callLoginParameter(String loginParameter) {

		// On Android 8.0 and later, it checks a chain of vendor-specific notch detectors and
		// queries the size only from the first one that reports a notch. The login JSON is then
		// passed to the page's getToken. Example: {"token":"abc","channelId":"12"} becomes
		// javascript:getToken("{\"token\":\"abc\",\"channelId\":\"12\"}").
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			if (NotchScreenUtil.hasNotchInScreenAtHuawei(this)) {
				NotchScreenUtil.getNotchSizeAtHuawei(this);
			} else if (NotchScreenUtil.hasNotchInScreenAtOppo(this)) {
				NotchScreenUtil.getNotchSizeAtOppo();
			} else if (NotchScreenUtil.hasNotchInScreenAtVivo(this)) {
				NotchScreenUtil.getNotchSizeAtVivo(this);
			} else if (NotchScreenUtil.hasNotchInScreenAtXiaomi(this)) {
				NotchScreenUtil.getNotchSizeAtXiaomi(this);
			} else if (NotchScreenUtil.hasNotchInScreenAtMeizu(this)) {
				NotchScreenUtil.getNotchSizeAtMeizu(this);
			} else if (NotchScreenUtil.hasNotchAtLenovoAndMotorola(this)) {
				NotchScreenUtil.getNotchSizeAtLenovoMotorola(this);
			} else if (NotchScreenUtil.hasNotchInScreenAtNubia(this)) {
				NotchScreenUtil.getNotchSizeAtNubia(this);
			} else if (NotchScreenUtil.hasNotchInScreenAtOnePlus(this)) {
				NotchScreenUtil.getNotchSizeAtOnePlus(this);
			} else if (NotchScreenUtil.hasNotchAtSmartisan(this)) {
				NotchScreenUtil.getNotchSizeAtSmartisan(this);
			}
		}
		// 以转义后的 JS 字符串字面量传入，防止脚本注入
		webview.loadUrl("javascript:getToken(" + JSONObject.quote(loginParameter) + ")");
	}

	// 通知游戏返回登錄頁
	@SuppressLint("SetJavaScriptEnabled")
	public void backLogout() {
		// Calls the page's global backLogout function with no arguments.
		webview.loadUrl("javascript:backLogout()");
	}
	
	 public static int getStatusBarHeight(Context context) {
    int result = 0;
    // Looks up the platform dimen "status_bar_height" and returns it in whole pixels, or 0 when
    // the resource id is not found.
    int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android"); if (resourceId > 0) { result = context.getResources().getDimensionPixelOffset(resourceId);
    } return result;
   }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and handed to ThirdPlatform.exit with type "18".
		// super.onKeyDown is skipped, so the default back handling, onBackPressed included, does
		// not run for this key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			JSONObject exitData = new JSONObject();
			try {
				exitData.put("type", "18");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ThirdPlatform.getInstance().exit(exitData, callBack);
			return true;
		}
		return super.onKeyDown(keyCode,event);
	}

	protected void  HideSystemUi(){
		// API 17–18 hide the navigation and status bars without immersive mode. From API 19,
		// sticky immersive mode with layout flags lets content draw under the bars. Below API 17
		// nothing changes.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1&&Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN);
		}else if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					|View.SYSTEM_UI_FLAG_FULLSCREEN);
		}
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
		// Hidden bars can reappear after focus is lost, for example behind a dialog, so the flags
		// are set again.
		if(hasFocus){
			HideSystemUi();
		}
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("TFSDK","主activity==>onActivityResult");
		// Both SDKs see the result before super.onActivityResult.
		TFSDK.getInstance().onActivityResult(requestCode, resultCode, data);
		ThirdPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG,"主activity==>onDestroy");
		TFSDK.getInstance().onDestroy();
		ThirdPlatform.getInstance().onDestroy();
		super.onDestroy();
	}



	@Override
	protected void onNewIntent(Intent intent) {
		Log.d(TAG,"主activity==>onNewIntent");
		TFSDK.getInstance().onNewIntent(intent);
		ThirdPlatform.getInstance().onNewIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		Log.d(TAG,"主activity==>onPause");
		TFSDK.getInstance().onPause();

		ThirdPlatform.getInstance().onPause();
		super.onPause();
		// The WebView is paused only after the SDK hooks and super.onPause, and onResume resumes
		// it in the same order.
		if (null != webview) {
			webview.onPause();
		}

	}

	@Override
	protected void onRestart() {
		Log.d(TAG,"主activity==>onRestart");
		TFSDK.getInstance().onRestart();
		ThirdPlatform.getInstance().onRestart();
		super.onRestart();
	}

	@Override
	protected void onResume() {
		Log.d(TAG,"主activity==>onResume");
		TFSDK.getInstance().onResume();
		ThirdPlatform.getInstance().onResume();
		super.onResume();
		if (null != webview) {
			webview.onResume();
		}
	}



	@Override
	protected void onStart() {
		Log.d(TAG,"主activity==>onStart");
		TFSDK.getInstance().onStart();
		ThirdPlatform.getInstance().onStart();
		super.onStart();
	}

	@Override
	protected void onStop() {
		Log.d(TAG,"主activity==>onStop");
		TFSDK.getInstance().onStop();
		ThirdPlatform.getInstance().onStop();
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		
		Log.d(TAG,"主activity==>onBackPressed");
		// After both SDKs are notified, super.onBackPressed finishes the activity.
		TFSDK.getInstance().onBackPressed();
		ThirdPlatform.getInstance().onBackPressed();
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Unlike the other hooks, super is called first here, before the SDKs are notified.
		super.onConfigurationChanged(newConfig);
		Log.d(TAG,"主activity==>onConfigurationChanged");
		TFSDK.getInstance().onConfigurationChanged(newConfig);
		ThirdPlatform.getInstance().onConfigurationChanged(newConfig);
	}

	@SuppressLint("NewApi")
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		TFSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
		ThirdPlatform.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}


}
