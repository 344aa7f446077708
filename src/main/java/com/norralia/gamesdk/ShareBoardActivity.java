/*
 * Shows a sharing board with five platform tiles and sends the configured share to WeChat friends,
 * WeChat Moments, QQ or QZone. onCreate inflates the layout, and invalidate gives each tile an
 * icon, a label and this activity as click listener. A click first loads the share title, text and
 * link from the "cof" preferences into params, then dispatches on which tile was hit. QQ and QZone
 * results come back through onActivityResult into BaseUiListener, whose completion closes the
 * board and reports the share from a background thread.
 */
package com.norralia.gamesdk;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norralia.gamesdk.entity.ShareParams;
import com.zallavel.downloadmanager.bean.Size;
import com.norralia.gamesdk.floats.FloatManager;
import com.norralia.gamesdk.manager.UserManager;
import com.norralia.gamesdk.util.ActivityUtil;
import com.norralia.gamesdk.util.ApplicationHelper;
import com.zallavel.downloadmanager.util.LayoutUtil;
import com.norralia.gamesdk.util.RHelper;
import com.norralia.gamesdk.util.Util;
import com.norralia.gamesdk.view.ShareBoardItemView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class ShareBoardActivity extends BaseActivity implements View.OnClickListener {
	RelativeLayout ppgame_sdk_share_board;
	private ShareBoardItemView ppgame_sdk_weixin_platform;
	private ShareBoardItemView ppgame_sdk_weixin_circle_platform;
	private ShareBoardItemView ppgame_sdk_qq_platform;
	private ShareBoardItemView ppgame_sdk_qzone_platform;
	private ShareBoardItemView ppgame_sdk_sina_platform;
	/**
	 * Filled lazily by getShareParams; the share methods read it directly, so they rely on onClick
	 * having loaded it first.
	 */
	ShareParams params;
	/**
	 * When true, onResume closes the board as soon as it returns to the front.
	 */
	private boolean shoudDispear=false;
	/**
	 * Created once in invalidate from the QQ app id and used for both QQ and QZone shares.
	 */
	private Tencent mTencent;
	
	private static final String SHAREQZONE="shareqzone";
	private static final String SHAREQQ="shareqq";
	private static final int THUMB_SIZE = 100;
	UserManager _mUserManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(RHelper.getLayoutResIDByName(this, "ppgame_sdk_share_board_view"));
		invalidate();
	}
	/**
	 * Every view is looked up by resource name through RHelper, so each name must exist in the
	 * layout or the later setter calls fail on a null view.
	 */
	private void invalidate() {
		String appid = ApplicationHelper.getQQAppId(this);
		mTencent = Tencent.createInstance(appid, this.getApplicationContext());
		ApplicationHelper.getWeiboKey(this);
		ppgame_sdk_share_board = (RelativeLayout) findViewById(RHelper.getIdResIDByName(this, "ppgame_sdk_share_board"));
		LinearLayout ppgame_sdk_parent_linear = (LinearLayout) findViewById(RHelper.getIdResIDByName(this, "ppgame_sdk_parent_linear"));
		ppgame_sdk_weixin_platform = (ShareBoardItemView) findViewById(RHelper.getIdResIDByName(this, "ppgame_sdk_weixin_platform"));
		ppgame_sdk_weixin_circle_platform = (ShareBoardItemView) findViewById(RHelper.getIdResIDByName(this, "ppgame_sdk_weixin_circle_platform"));
		ppgame_sdk_qq_platform = (ShareBoardItemView) findViewById(RHelper.getIdResIDByName(this, "ppgame_sdk_qq_platform"));
		ppgame_sdk_qzone_platform = (ShareBoardItemView) findViewById(RHelper.getIdResIDByName(this, "ppgame_sdk_qzone_platform"));
		ppgame_sdk_sina_platform = (ShareBoardItemView) findViewById(RHelper.getIdResIDByName(this, "ppgame_sdk_sina_platform"));
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Resizes the tile row relative to its parent using the screen's display metrics.
		LayoutUtil.resetViewByRelativeParent(ppgame_sdk_parent_linear, new Size(0, 0), dm,false);
		ppgame_sdk_weixin_platform.setPlatformIcon(RHelper.getDrawableResIDByName(this, "ppgame_sdk_wechat_img_selector"));
		ppgame_sdk_weixin_circle_platform.setPlatformIcon(RHelper.getDrawableResIDByName(this, "ppgame_sdk_wechat_circle_img_selector"));
		ppgame_sdk_qq_platform.setPlatformIcon(RHelper.getDrawableResIDByName(this, "ppgame_sdk_qq_img_selector"));
		ppgame_sdk_qzone_platform.setPlatformIcon(RHelper.getDrawableResIDByName(this, "ppgame_sdk_qzone_img_selector"));
		ppgame_sdk_sina_platform.setPlatformIcon(RHelper.getDrawableResIDByName(this, "ppgame_sdk_sina_img_selector"));
		
		ppgame_sdk_weixin_platform.setPlatformName(RHelper.getStringResIDByName(this, "ppgame_sdk_share_weixin"));
		ppgame_sdk_weixin_circle_platform.setPlatformName(RHelper.getStringResIDByName(this, "ppgame_sdk_share_weixin_circle"));
		ppgame_sdk_qq_platform.setPlatformName(RHelper.getStringResIDByName(this, "ppgame_sdk_share_qq"));
		ppgame_sdk_qzone_platform.setPlatformName(RHelper.getStringResIDByName(this, "ppgame_sdk_share_qzone"));
		ppgame_sdk_sina_platform.setPlatformName(RHelper.getStringResIDByName(this, "ppgame_sdk_share_sina"));
		ppgame_sdk_weixin_platform.setOnClickListener(this);
		ppgame_sdk_weixin_circle_platform.setOnClickListener(this);
		ppgame_sdk_qq_platform.setOnClickListener(this);
		ppgame_sdk_qzone_platform.setOnClickListener(this);
		ppgame_sdk_sina_platform.setOnClickListener(this);
	}
	/**
	 * Missing keys default to empty strings, so params is set after this runs even when nothing
	 * was configured, though its fields may be empty.
	 */
	private void initBasicInfo(){
		SharedPreferences basicInfo = getSharedPreferences("cof",
				MODE_PRIVATE);
		String shareTitle=basicInfo.getString("setTitle", "");
		String shareContent=basicInfo.getString("setText", "");
		String shareLink=basicInfo.getString("setUrl", "");
		params=new ShareParams(shareTitle, shareContent, shareLink);
		
	}
	/**
	 * Loads params only on first use; later calls return the same object even if the preferences
	 * change meanwhile.
	 */
	public ShareParams getShareParams() {
		if (params==null) {
			initBasicInfo();
		}
		return params;
	}
	/**
	 * Registers this activity with ActivityUtil under a fixed key, builds a webpage message from
	 * params and sends it through a WeChat API created for the app id read from the manifest
	 * meta-data.
	 */
	public void share2WeixinOrWeixinCircle(int share_type) {
		ActivityUtil.getInstance().addActivity("ShareBoardActivity", ShareBoardActivity.this);
		String appID = ApplicationHelper.getAppInfo(this).metaData.getString("com_obmebex_weixin_appId");
		IWXAPI api = WXAPIFactory.createWXAPI(this, appID);
		
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = params.getUrl();
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = params.getTitle();
		msg.description = params.getContent();
		Bitmap thumb = BitmapFactory.decodeResource(getResources(), RHelper.getDrawableResIDByName(this, "ppgame_logo"));
		// The logo is scaled to a square of THUMB_SIZE pixels a side, and the full-size source is
		// recycled right after because only the scaled copy is used.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
		thumb.recycle();
		msg.thumbData = Util.bmpToByteArray(thumbBmp, true); // 设置缩略图
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The tag is the type followed by the current millisecond count, so "webpage" becomes
		// "webpage" plus those digits and two requests share a tag only if built in the same
		// millisecond.
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = share_type; // 0表示微信好友，1表示朋友圈
		api.sendReq(req);
	}
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (shoudDispear) {
			finish();
		}
		// FloatManager's pause hook runs on every resume of this board, even when the flag above
		// has just started finishing it.
		FloatManager.onPause();
	}
	/**
	 * 分享到微博 ---暂时不做
	 */
	public void share2Weibo(){
		
	}
	/**
	 * The three common keys come from params; the QQ branch adds the app name and a source string
	 * of that name followed by the QQ app id, while the other branch adds an image list and
	 * req_type 1 and shares to QZone.
	 */
	public void share2QQOrQZone(String which){
		final Bundle qqParams = new Bundle();
		
		qqParams.putString("targetUrl", params.getUrl());
		qqParams.putString("title", params.getTitle());
		qqParams.putString("summary", params.getContent());
		
		if (which==SHAREQQ) {
			String mAppName=ApplicationHelper.getAppInfo(this).name;
			qqParams.putString("appName", mAppName);
			qqParams.putString("appSource", mAppName+ApplicationHelper.getQQAppId(this));
			mTencent.shareToQQ(this, qqParams, new BaseUiListener());
		}
		else {
			ArrayList<String> arrayList=new ArrayList<String>();
			String url="http://media-cdn.tripadvisor.com/media/photo-s/01/3e/05/40/the-sandbar-that-links.jpg";
			arrayList.add(url);
			qqParams.putStringArrayList("imageUrl", arrayList);
			qqParams.putInt("req_type", 1);
			mTencent.shareToQzone(this, qqParams, new BaseUiListener());
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	/**
	 * Only request codes 10103 and 10104 are forwarded to the Tencent SDK, each with a new
	 * BaseUiListener; every code still reaches the superclass afterwards.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("requestCode:"+requestCode);
		if (requestCode == 10103) {
			Tencent.onActivityResultData(requestCode, resultCode, data, new BaseUiListener());
		}
        if ( requestCode == 10104 ) {
        	Tencent.onActivityResultData(requestCode, resultCode, data, new BaseUiListener());   
        }
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * getShareParams runs before dispatch so params is set for every share method; tiles are
	 * matched by identity, and a click on any other view only loads params.
	 */
	public void onClick(View v) {
		getShareParams();
		if (v == ppgame_sdk_weixin_platform) {
			share2WeixinOrWeixinCircle(0);
		}
		else if (v == ppgame_sdk_weixin_circle_platform) {
			share2WeixinOrWeixinCircle(1);
		}
		else if (v == ppgame_sdk_qq_platform) {
			share2QQOrQZone(SHAREQQ);
		}
		else if (v == ppgame_sdk_qzone_platform) {
			share2QQOrQZone(SHAREQZONE);
		}
		else if (v == ppgame_sdk_sina_platform) {
			share2Weibo();
		}
		
	}
	/**
	 * Creates the UserManager on first use and reuses it; the report runs on a new thread, so this
	 * returns at once with no result for the caller.
	 */
	public void submitShareSuccess(final String platform) {
		if (_mUserManager==null) {
			_mUserManager = new UserManager(this, null);
		}
		new Thread() {
			@Override
			public void run() {
				System.out.println("submitShareSuccess");
				_mUserManager.submitShareSuccess(platform);
			};
		}.start();
	}
	
	/**
	 * 自定义监听器实现IUiListener接口后，需要实现的3个方法
	 * onComplete完成 onError错误 onCancel取消
	 */
	private class BaseUiListener implements IUiListener {

		/**
		 * Cancel and error only log, leaving the board open.
		 */
		public void onCancel() {
			System.out.println("BaseUiListener onCancel");
		}


		/**
		 * Finishes the board and reports the platform as "qq" whether the share went to QQ or
		 * QZone, since both branches use this listener.
		 */
		public void onComplete(Object obj) {
			System.out.println("BaseUiListener onComplete:"+obj.toString());
			finish();
			submitShareSuccess("qq");
		}

		public void onError(UiError error) {
			System.out.println("BaseUiListener onError");
		}
	}
}
