package com.game.xianfengdg.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.norralia.gamesdk.manager.UserManager;
import com.norralia.gamesdk.util.ApplicationHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wenzixz.yinianxx.R;

/**
 * Receives WeChat SDK callbacks for this app; WeChat delivers results to this activity by its
 * package path, so the class name and package must stay as they are.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ppgame_activity_weixin);
		String com_obmebex_weixin_appId = ApplicationHelper.getMetaData(this).getString("com_obmebex_weixin_appId");
		System.out.println("com_obmebex_weixin_appId=="+com_obmebex_weixin_appId);
		String com_weixin_appId = ApplicationHelper.getAppInfo(this).metaData.getString("com_obmebex_weixin_appId");
		System.out.println("com_weixin_appId=="+com_weixin_appId);

			// Uses the id read through getMetaData; the second lookup above reads the same key and
			// is only printed.
			api = WXAPIFactory.createWXAPI(this, com_obmebex_weixin_appId,false);
		api.handleIntent(getIntent(), this);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Without setIntent, a later getIntent() would still return the launch intent rather than
		// this result.
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Every incoming request shows a short toast with its openid before the type is checked.
		Toast.makeText(this, "onReq  openid = "+req.openId, Toast.LENGTH_SHORT).show();
		switch (req.getType()) {
		case ConstantsAPI.COMMAND_LAUNCH_BY_WX:
			Toast.makeText(this, "Launch From Weixin", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}

	}

	@Override
	public void onResp(BaseResp resp) {
		String result = null;
		System.out.println("errCode:::::"+resp.errCode);
		System.out.println("type:::::"+resp.getType());//SENDAUTH.Resp 1   SENDMESSAGE.Resp 2

		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = "发送成功";
			if(resp.getType()==ConstantsAPI.COMMAND_SENDAUTH){ //授权
				
			}
			if(resp.getType()==ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX){ //分享
				submitShareSuccess("weixin");
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = "发送取消";
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = "发送被拒绝";
			break;
		default:
			result = "发送返回";
			break;
		}
		
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		// Closes after any response so this activity never stays on top of the game.
		finish();

	}

	/**
	 * Runs the report on a new thread so the network call stays off the UI thread.
	 */
	public void submitShareSuccess(final String platform) {
		new Thread() {
			@Override
			public void run() {
				System.out.println("submitShareSuccess");
				UserManager userManager = new UserManager(WXEntryActivity.this, null);
				userManager.submitShareSuccess(platform);
			}
		}.start();
	}
}
