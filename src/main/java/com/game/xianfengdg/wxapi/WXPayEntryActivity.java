package com.game.xianfengdg.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import com.obmebex.sdkall.utils.LogUtil;
import com.norralia.gamesdk.util.ApplicationHelper;
import com.norralia.gamesdk.util.FinishUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Receives WeChat pay results and passes them to the app as a local "pay_result" broadcast.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout ll = new LinearLayout(this);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		ll.setLayoutParams(llp);
		ll.setOrientation(LinearLayout.VERTICAL);
		// Fills the screen with a color of 0, which is fully transparent, so nothing visible
		// appears while the result is handled.
		ll.setBackgroundColor(0);
		this.setContentView(ll);
		// Registered here so finishAllActivity in onResp also closes this activity.
		FinishUtil.getActivityCollector().addActivity(this);
		
		String com_2y9y_weixin_appId = ApplicationHelper.getAppInfo(this).metaData.getString("com_obmebex_weixin_appId");
		System.out.println();
		api = WXAPIFactory.createWXAPI(this, com_2y9y_weixin_appId);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		Log.d(TAG, "onReq, errCode = " + req.toString());
		LogUtil.log("||||||||||||||||||||||||||onReq, errCode = " + req.toString());
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		LogUtil.log("||||||||||||||||||||||||||, errCode = " + resp.errCode);

		Intent myIntent = new Intent();
		// Limits the broadcast to receivers in this app's own package.
		myIntent.setPackage(getPackageName());
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// errCode 0 (success) broadcasts "success"; any other code (-2 user cancelled, -1
			// general error) broadcasts "fail".
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				myIntent.setAction("pay_result");
				myIntent.putExtra("msg", "success");
				sendBroadcast(myIntent);
			}else {
				myIntent.setAction("pay_result");
				myIntent.putExtra("msg", "fail");
				sendBroadcast(myIntent);
			}
		}
		// Runs for every response type and code, so this activity always closes.
		FinishUtil.getActivityCollector().finishAllActivity();
	}
}
