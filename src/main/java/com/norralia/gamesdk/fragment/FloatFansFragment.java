/*
 * Shows a fan page in a WebView and asks the server for that page's address first. onCreateView
 * finds the views and configures the WebView, then starts a worker thread that calls
 * loginOtherUcapp with FANS and reads "url" from the returned JSON. The result travels to
 * MyHandler as a Message, which either loads the URL or shows a failure toast. MyWebViewClient
 * keeps navigation inside the WebView, toggles the loading layout and switches to a bundled error
 * page on failure. MyWebChromeClient turns script alerts and confirms into AlertDialogs stored in
 * alertDialog, which onDestroy dismisses.
 */
package com.norralia.gamesdk.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.norralia.gamesdk.manager.CustomerManager;
import com.norralia.gamesdk.util.RHelper;
import com.norralia.gamesdk.util.ScreenUtils;
import com.norralia.gamesdk.util.StringUtil;
import com.norralia.gamesdk.util.Toasts;
import com.zallavel.downloadmanager.view.TitleView;

import org.json.JSONObject;

@SuppressLint({ "JavascriptInterface", "HandlerLeak" })
public class FloatFansFragment extends BaseFragment {

	// Message codes sent from the worker thread to MyHandler: 1 carries the page URL in obj, 2
	// carries nothing.
	protected static final int REQUEST_SERVER_SUCCESS = 1;
	protected static final int REQUEST_SERVER_FAIL = 2;

	private WebView _mWebView;

	TitleView mTitleView;
	LinearLayout mLoadingLinearLayout;
	Handler mHandler;
	// Holds only the most recent dialog from MyWebChromeClient; each new alert or confirm
	// overwrites it, so onDestroy can dismiss only that one.
	AlertDialog alertDialog;

	// Argument passed to loginOtherUcapp when requesting the fan page address.
	protected static final String FANS = "2";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(RHelper.getLayoutResIDByName(mContext, "ppgame_sdk_view_web"), container, false);
		// findView must run before initView, because initView dereferences mTitleView and
		// _mWebView.
		findView(view);
		initView();
		return view;
	}

	private void findView(View view) {
		// 标题
		mTitleView = (TitleView) view.findViewById(RHelper.getIdResIDByName(mContext, "webview_title"));
		// 加载页面
		mLoadingLinearLayout = (LinearLayout) view.findViewById(RHelper.getIdResIDByName(mContext, "loading_root"));
		// 内容
		_mWebView = (WebView) view.findViewById(RHelper.getIdResIDByName(mContext, "webview_content"));
	}

	/*
	 * 初始化界面
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		mTitleView.mNameTextView.setText(RHelper.getStringResIDByName(mContext, "ppgame_sdk_fans"));

		ScreenUtils.setWebViewAttribute(_mWebView);
		_mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		_mWebView.setWebViewClient(new MyWebViewClient(mLoadingLinearLayout));
		// Page script reaches JsInterface through the global name "android", e.g.
		// android.closeButton().
		_mWebView.addJavascriptInterface(new JsInterface(), "android");
		_mWebView.setWebChromeClient(new MyWebChromeClient());
		_mWebView.getSettings().setJavaScriptEnabled(true);
		// The handler is created before the thread starts, because the thread sends to mHandler. A
		// Handler built without a Looper binds to the creating thread, here the main thread
		// running onCreateView.
		mHandler = new MyHandler();
		// The request runs off the main thread. Every outcome sends a message: a URL, a null
		// result, an empty URL or an exception.
		new Thread() {
			public void run() {
				try {
					// 请求粉丝页面地址
					JSONObject json = new CustomerManager(mContext, mHandler).loginOtherUcapp(FANS);
					Message msg = Message.obtain();
					if (json != null) {
						String url = json.optString("url");
						// optString returns an empty string when "url" is absent, so a missing key
						// counts as failure just like an empty value.
						if (!StringUtil.isEmpty(url)) {
							msg.what = REQUEST_SERVER_SUCCESS;
							msg.obj = url;
							mHandler.sendMessage(msg);
						} else {
							mHandler.sendEmptyMessage(REQUEST_SERVER_FAIL);
						}
					} else {
						mHandler.sendEmptyMessage(REQUEST_SERVER_FAIL);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(REQUEST_SERVER_FAIL);
				}
			}
		}.start();
	}

	// Runs on the main thread that created it, so loadUrl and the toast are called on the thread
	// that owns the WebView.
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case REQUEST_SERVER_SUCCESS:
					String url = (String) msg.obj;
					_mWebView.loadUrl(url);
					break;
				case REQUEST_SERVER_FAIL:
					Toasts.makeText(mContext, RHelper.getStringResIDByName(mContext, "ppgame_sdk_toast_request_fail"));
					break;
			}
			super.handleMessage(msg);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// alertDialog stays null unless the page raised an alert or confirm.
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
	}

	/**
	 * 应用程序恢复
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 应用程序暂停
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

	public class JsInterface {
		JsInterface() {
		}

		@JavascriptInterface
		public void closeButton() {
			((Activity)mContext).finish();
		}

	}

	public class MyWebViewClient extends WebViewClient {

		LinearLayout loadingLinearLayout;

		public MyWebViewClient(LinearLayout loadingLinearLayout) {
			this.loadingLinearLayout = loadingLinearLayout;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps link clicks inside this WebView
			// instead of handing them to another app.
			view.loadUrl(url);// 使用当前WebView处理页面跳转,
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			loadingLinearLayout.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			loadingLinearLayout.setVisibility(View.GONE);
		}

		/** 处理页面加载失败的情形 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Replaces the failing page with a bundled asset page. That load fires onPageStarted
			// and onPageFinished again, which shows and then hides the loading layout.
			view.loadUrl("file:///android_asset/html/error/error.html");
		}

		// end inner class
	}

	class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

			// The dialog cannot be cancelled with back, so the script's confirm stays pending
			// until a button resolves result. Returning true tells the WebView this method handles
			// the dialog.
			alertDialog = new AlertDialog.Builder(mContext).setMessage(message)
					.setPositiveButton(mContext.getString(RHelper.getStringResIDByName(mContext, "ppgame_sdk_text_sure")),
							new AlertDialog.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									result.confirm();
								}
							}).setNegativeButton(mContext.getString(RHelper.getStringResIDByName(mContext, "ppgame_sdk_text_cancel")), new AlertDialog.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							result.cancel();
						}
					}).create();
			alertDialog.setCancelable(false);
			alertDialog.show();
			return true;
		}

		// 覆盖默认的window.alert展示界面
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			// An alert has only the positive button, so result is always confirmed.
			alertDialog = new AlertDialog.Builder(mContext).setMessage(message)
					.setPositiveButton(mContext.getString(RHelper.getStringResIDByName(mContext, "ppgame_sdk_text_sure")),
							new AlertDialog.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									result.confirm();
								}
							}).create();
			alertDialog.setCancelable(false);
			alertDialog.show();
			return true;
		}
	}

}
