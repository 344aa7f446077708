/*
 * Shows the deposit screen for an amount passed in the intent, lets the player pick a payment
 * channel and hands the order to that channel's payment SDK. Each channel is an inflated row whose
 * view id (1 to 8) equals one of the channel constants, so onClick can dispatch directly on the
 * clicked id. Ids 1, 2, 3, 7 and 8 fetch an order on a background DepositeData thread, which posts
 * the reply to mHandler on the UI thread; ids 4 to 6 open CaiFuTongActivity instead. Results come
 * back through onActivityResult or SDK callbacks, and a confirmed success ends in exitPay, which
 * closes every activity registered with FinishUtil.
 */
package com.norralia.gamesdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norralia.gamesdk.deposit.caifutong.CaiFuTongActivity;
import com.norralia.gamesdk.deposit.google.GooglePay;
import com.norralia.gamesdk.deposit.yinlian.UnionpayUtils;
import com.norralia.gamesdk.deposit.zhifubao.Zhifubao;
import com.norralia.gamesdk.floats.FloatManager;
import com.norralia.gamesdk.interfa.PaySuccessInterface;
import com.norralia.gamesdk.log.Print;
import com.norralia.gamesdk.manager.BillingManager;
import com.norralia.gamesdk.manager.UserManager;
import com.norralia.gamesdk.util.ApplicationHelper;
import com.norralia.gamesdk.util.DialogUtil;
import com.norralia.gamesdk.util.FinishUtil;
import com.norralia.gamesdk.util.RHelper;
import com.norralia.gamesdk.util.Toasts;
import com.norralia.gamesdk.view.SystemDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DepositsActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_sdk_deposits_money;
	private TextView tv_sdk_deposits_user;
	private TextView ppgame_deposit_hint_text;
	private double money;
	/**
	 * Request and result codes used with CaiFuTongActivity; the UnionPay SDK result arrives under
	 * YIN_LIAN_REQUEST_CODE.
	 */
	public static final int DEPOSITS_REQUEST = 10014;
	public static final int FINISH_RESULT = 10015;
	public static final int YIN_LIAN_REQUEST_CODE = 10;
	/**
	 * These values double as the row view ids set in getChildView, so they must stay equal to the
	 * row position plus one.
	 */
	public final static int ZHI_FU_BAO = 1;
	public final static int YIN_LIAN = 2;
	public final static int XIN_YONG_KA = 3;
	public static final int CAI_FU_TONG_YI_DONG = 4;
	public static final int CAI_FU_TONG_LIAN_TONG = 5;
	public static final int CAI_FU_TONG_DIAN_XIN = 6;
	public static final int GOOGLE_PAY = 7;
	public static final int WEIXIN = 8;
	
	private BillingManager billingManager = new BillingManager();
	private DialogUtil dialogUtil;
	private Context mContext;
	private GooglePay googlePay;
	/**
	 * Set on a UnionPay success so the success dialog is opened only after the result dialog has
	 * been shown.
	 */
	private boolean isNeedExitPay = false;; // 是否需要关闭充值接口
	private boolean isRation = false; //是否配置了第三方支付
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("DepositsActivity create");
		// init must run first because it fills iconId, nameId and isRation, which showDepositView
		// reads; showDepositView must run before initView because it binds the text views that
		// initView fills.
		init();
		showDepositView(mContext);
		initView();
		// Registering here lets exitAcitity close this screen together with the rest of the
		// payment flow.
		FinishUtil.getActivityCollector().addActivity(this);
	}
	
	//所有充值方式对应的图标
	private int[] iconId = {};
	//所有充值方式对应的名字
	private int[] nameId = {};
	private void init(){
		mContext = this;
		dialogUtil = new DialogUtil(mContext);
		// Both arrays must have the same length and the same channel order, because entry i
		// becomes the row with id i+1.
		iconId = new int[]{simpleGetDrawable("ppgame_sdk_botton_deposit_type1"),
				simpleGetDrawable("ppgame_sdk_botton_deposit_type2"),
				simpleGetDrawable("ppgame_sdk_botton_deposit_type3"),
				simpleGetDrawable("ppgame_sdk_botton_deposit_type4"),
				simpleGetDrawable("ppgame_sdk_botton_deposit_type5"),
				simpleGetDrawable("ppgame_sdk_botton_deposit_type6"),
				simpleGetDrawable("ppgame_sdk_botton_deposit_type7"),
				simpleGetDrawable("ppgame_sdk_botton_deposit_type8")};
		nameId = new int[]{findStringIdByName("p2r9r_sdk_deposit_type1"),
				findStringIdByName("p2r9r_sdk_deposit_type2"),
				findStringIdByName("p2r9r_sdk_deposit_type3"),
				findStringIdByName("p2r9r_sdk_deposit_type4"),
				findStringIdByName("p2r9r_sdk_deposit_type5"),
				findStringIdByName("p2r9r_sdk_deposit_type6"),
				findStringIdByName("p2r9r_sdk_deposit_type7"),
				findStringIdByName("p2r9r_sdk_deposit_type8")};
		// A missing "money" extra shows and charges 0.
		money = getIntent().getDoubleExtra("money",0);
		isRation = getIntent().getBooleanExtra("isRation",false);
	}
	
	private void showDepositView(Context mContext) {
		setContentView(findLayoutIdByName("ppgame_sdk_activity_deposit"));
		Button bt_sdk_deposits_back_to_game = (Button) findViewByName("bt_sdk_deposits_back_to_game");
		bt_sdk_deposits_back_to_game.setOnClickListener(this);
		tv_sdk_deposits_user = (TextView) findViewByName("tv_sdk_deposits_user");
		tv_sdk_deposits_money = (TextView) findViewByName("tv_sdk_deposits_money");
		ppgame_deposit_hint_text = (TextView) findViewByName("ppgame_deposit_hint_text");
		TextView tv_deposit_customer_service = (TextView) findViewByName("tv_deposit_customer_service");
		tv_deposit_customer_service.setOnClickListener(this);
		
		LinearLayout ll_deposit_type_root = (LinearLayout)findViewByName("ll_deposit_type_root");
		LinearLayout ll_deposit_type_parent_root = (LinearLayout)findViewByName("ll_deposit_type_parent_root");
		// Rows are added in array order with ids 1 to 8, so child index i holds the channel whose
		// constant is i+1.
		for (int i = 0; i < iconId.length; i++) {
			ll_deposit_type_root.addView(getChildView(ll_deposit_type_parent_root, i+1, iconId[i], nameId[i]));
		}
                
		String[] array = new UserManager(this,null).getConfByKey("payment").split(",");
		// Without third-party configuration only Alipay (index 0, id 1) and WeChat (index 7, id 8)
		// stay visible.
		if(isRation==false){//未配置第三方支付
			//普通版隐藏不是默认的支付方式
			ll_deposit_type_root.getChildAt(0).setVisibility(View.VISIBLE);//支付宝
			ll_deposit_type_root.getChildAt(7).setVisibility(View.VISIBLE);//微信
			//设置其他的布局支付方式不显示
			ll_deposit_type_root.getChildAt(1).setVisibility(View.GONE);//银联
			ll_deposit_type_root.getChildAt(2).setVisibility(View.GONE);//信用卡
			ll_deposit_type_root.getChildAt(3).setVisibility(View.GONE);//手机移动
			ll_deposit_type_root.getChildAt(4).setVisibility(View.GONE);//手机联通
			ll_deposit_type_root.getChildAt(5).setVisibility(View.GONE);//手机电信
			ll_deposit_type_root.getChildAt(6).setVisibility(View.GONE);//谷歌支付
		}else{
			if(array!=null&&array.length>0){
				//隐藏配置中列出的支付方式
				for (int j = 0; j < array.length; j++) {
					
					// Config entries are row ids, not child indexes; for example "2,7" hides the
					// UnionPay and Google Pay rows. Each entry must parse as an integer.
					int id = Integer.valueOf(array[j]);
					for(int i = 0;i<ll_deposit_type_root.getChildCount();i++){
						View n = ll_deposit_type_root.getChildAt(i);
						if(n.getId()==id){
							n.setVisibility(View.GONE);
						}
				    }
					
				}
			}
		}
		
	}

	private View getChildView(LinearLayout ll_deposit_type_parent_root, int id, int iconId, int textId) {
		LinearLayout deposit_type_Layout = (LinearLayout) getLayoutInflater().inflate(findLayoutIdByName("ppgame_sdk_layout_deposit_type"), ll_deposit_type_parent_root, false);
		// This id is what onClick compares against the channel constants.
		deposit_type_Layout.setId(id);
		ImageView icon = (ImageView) deposit_type_Layout.findViewById(findViewIdByName("p2r9r_deposit_type_icon"));
		icon.setImageResource(iconId); 
		TextView name = (TextView) deposit_type_Layout.findViewById(findViewIdByName("p2r9r_deposit_type_name"));
		name.setText(textId);
		
		deposit_type_Layout.setOnClickListener(this);
		return deposit_type_Layout;
	}

	private void initView() {
		// Appending the double gives its Java text form, so 6 is shown as "6.0".
		tv_sdk_deposits_money.setText(new StringBuilder().append(money).toString());
		tv_sdk_deposits_user.setText(UserManager.getCurrentName(mContext));
		
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// CaiFuTongActivity reports a finished payment with FINISH_RESULT, which leads to the same
		// success dialog as the other channels.
		if (requestCode==DEPOSITS_REQUEST&&resultCode==FINISH_RESULT) {
			exitPay();
		}
		
		if(data!=null){
			// 银联支付结果：pay_result 为 success、fail 或 cancel
			if(requestCode==YIN_LIAN_REQUEST_CODE){
				// msg stays empty if pay_result is none of the three known values, and the dialog
				// below is still shown.
				String msg="";
				String str1 = data.getExtras().getString("pay_result");
				if(str1.equalsIgnoreCase("success")){
					msg=findStringByName("ppgame_unionpay_pay_success");
					// Only success sets the flag, so fail and cancel show their message and leave
					// the screen open.
					isNeedExitPay = true;
					//返回广播
					Intent myIntent = new Intent();    
					myIntent.setAction("pay_result");
					myIntent.putExtra("msg", "success");
					sendBroadcast(myIntent);
				}else if(str1.equalsIgnoreCase("fail")){
					
					msg=findStringByName("ppgame_unionpay_pay_fail");
					//返回广播
					Intent myIntent = new Intent();    
					myIntent.setAction("pay_result");
					myIntent.putExtra("msg", "fail");
					sendBroadcast(myIntent);
				}else if(str1.equalsIgnoreCase("cancel")){
					msg=findStringByName("ppgame_unionpay_pay_cancel");
					//返回广播
					Intent myIntent = new Intent();    
					myIntent.setAction("pay_result");
					// Listeners of the "pay_result" broadcast receive "fail" for a cancel as well,
					// so they can only tell success from non-success.
					myIntent.putExtra("msg", "fail");
					sendBroadcast(myIntent);
					
				}
				SystemDialog.show(mContext, msg);
				// The flag is cleared after use so a later result does not reopen the success
				// dialog.
				if(isNeedExitPay){
					exitPay();
					isNeedExitPay = false;
				}
				
			}
			//谷歌支付回执
			if(requestCode==10001&&googlePay!=null) googlePay.handle(requestCode, resultCode, data);
			
		}
			
		
	}
	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			 dialogUtil.dismissDialod();
			 String result = msg.getData().getString("data");
			 // A null reply shows a submit-failed toast for every channel; otherwise msg.what, the
			 // channel id, chooses the SDK.
			 if(result==null) {
				 Toasts.makeText(mContext, mContext.getResources().getString(RHelper.getStringResIDByName(mContext, "com_obmebex_submit_FAIL__1")));
			 }else{
				 switch (msg.what) {
				case ZHI_FU_BAO:
					new Zhifubao((Activity) mContext,new PaySuccessInterface() {
						@Override
						public void PaySuccessCallBack() {
							exitPay();
						}
					}).pay(billingManager.parseResult(result).getContent());
					break;
				case YIN_LIAN:
					// Credit card clicks also arrive here, because onClick maps XIN_YONG_KA to
					// YIN_LIAN before starting the thread.
					String data = billingManager.parseResult(result).getContent();
					UnionpayUtils.pay((Activity) mContext,data,"00");
					break;
				case WEIXIN:
					boolean isWeixinAvilible = isWeixinAvilible(mContext);
					 if(!isWeixinAvilible){
					     Toast.makeText(mContext, "请先安装微信客户端，再使用微信支付功能", 2000).show();
					 }else{
						 try {
							 JSONObject js = new JSONObject(result);
							 if(js!=null&&!("".equals(js))){
								 int code = js.getInt("code");
								 // Only a reply with code 16 whose data.content has no "retcode"
								 // key launches WeChat; any other reply does nothing visible.
								 if(code==16){
									 JSONObject json = js.getJSONObject("data").getJSONObject("content");
									 if(json!=null&&!json.has("retcode")){
										 //给微信的参数。
										 IWXAPI msgApi = WXAPIFactory.createWXAPI(DepositsActivity.this,null);  
									     // The WeChat app id is read from the application's
									     // manifest meta-data, not from the server reply.
									     msgApi.registerApp(ApplicationHelper.getAppInfo(DepositsActivity.this).metaData.getString("com_obmebex_weixin_appId"));
										 PayReq req = new PayReq();
										 req.appId = json.getString("appid");
										 req.partnerId = json.getString("partnerid");
										 req.prepayId = json.getString("prepayid");
										 req.nonceStr = json.getString("noncestr");
										 req.timeStamp = json.getString("timestamp");
										 req.packageValue = json.getString("package");
										 req.sign = json.getString("sign");
										 req.extData = "APP"; // optional,
										 
										 Toast.makeText(DepositsActivity.this, "正常调起支付", Toast.LENGTH_SHORT).show();  
										 msgApi.sendReq(req);  
									 }
								 }
							 }
						 } catch (JSONException e) {
							 e.printStackTrace();
						 }
					 }
					 break;
				case GOOGLE_PAY:
					
					// Kept in a field so onActivityResult can route request code 10001 to this
					// instance.
					googlePay = new GooglePay();
					googlePay.pay((Activity) mContext,billingManager.parseResult(result).getData(), new GooglePay.OnGooglePayFinishListener() {
						@Override
						public void onPaySuccess() {
							exitPay();
						}
					});
					break;
				default:
					Print.out("未定义的储值方式");
					break;
				}
			 }
		}
	};
	
	
	class DepositeData implements Runnable{
		int paymentType;
		public DepositeData(int paymentType){
			this.paymentType = paymentType;
		}
		@Override
		public void run() {
			// Blocking call made off the UI thread; the reply is put both in obj and in the bundle
			// under "data", and the handler reads only the bundle.
			String payResult = billingManager.payByYinLian(mContext, paymentType, money,getIntent().getStringExtra("info"));
			Message message =  new Message();
			message.what = paymentType;
			message.obj = payResult;
			message.getData().putString("data",payResult);
			mHandler.sendMessage(message);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The two buttons are matched by resource id looked up by name; everything else that
		// reaches this listener is a channel row.
		if (id==findViewIdByName("tv_deposit_customer_service")) {//在线客服
			Intent intent = new Intent(mContext,CustomerServiceActivity.class);
			startActivityForResult(intent,21110);
		} else if (id==findViewIdByName("bt_sdk_deposits_back_to_game")) {//返回游戏
			exitAcitity();
		} else if(id==YIN_LIAN||id==ZHI_FU_BAO||id==XIN_YONG_KA||id==GOOGLE_PAY||id==WEIXIN){
			dialogUtil.showLoadingDialod();
			
			// Credit card uses the same request parameters as UnionPay, so the thread and the
			// handler both see YIN_LIAN.
			if(id==XIN_YONG_KA)id = YIN_LIAN;//信用卡与银联使用相同的参数
			new Thread(new DepositeData(id)).start();
		}else{
			// Reached by the three CAI_FU_TONG rows (ids 4 to 6); their success returns through
			// onActivityResult with DEPOSITS_REQUEST.
			Intent intent = new Intent(mContext, CaiFuTongActivity.class);
			intent.putExtra("paymentType", id);
			intent.putExtra("caifutongPaymentType", id);
			intent.putExtra("money", money);
			intent.putExtra("info", getIntent().getStringExtra("info"));
			startActivityForResult(intent,DEPOSITS_REQUEST);
		} 
	}
	
	private void exitPay() {//支付成功
		// The dialog cannot be cancelled, so the only way out is its close button, which ends the
		// whole payment flow.
		new AlertDialog.Builder(mContext).setTitle("")
				.setMessage(getString(RHelper.getStringResIDByName(mContext, "ppgame_unionpay_pay_success")))
				.setNegativeButton(getString(RHelper.getStringResIDByName(mContext, "ppgame_unionpay_pay_result_close")), 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						 exitAcitity();
						}
					})
					.setCancelable(false)
					.show();
	}

	private void exitAcitity() {
		// Uses MoneyActivity's result code so the caller sees the same code as from that screen,
		// then every activity in the collector is finished.
		setResult(MoneyActivity.FINISH_RESULT);
		FinishUtil.getActivityCollector().finishAllActivity();
	}
	
	/**
	 * 判断微信客户端是否已安装
	 */
	public static boolean isWeixinAvilible(Context context) {
		// Detects WeChat by scanning all installed packages for its package name; returns false if
		// the list is null or has no match.
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mm")) {
					return true;
				}
			}
		}
		return false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		FloatManager.onPause();
	}

	
}
