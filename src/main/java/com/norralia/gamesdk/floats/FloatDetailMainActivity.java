/*
 * Hosts one of several float-menu screens inside a single activity, chosen in onCreate by the
 * "type" intent extra: phone binding, password change, deposit records or a game promotion page,
 * or a hand-off to the download list activity. The screen objects are given mHandler, and some
 * also get this activity as IHandleResult, so their results arrive through postResult on the
 * main-thread handler. handleMessage turns each result code into a toast or a dialog. It uses a
 * system dialog for the "linyou" channel and a custom dialog otherwise, which onClickListener
 * dismisses through mDialog.
 */
package com.norralia.gamesdk.floats;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.zallavel.downloadmanager.DownloadListActivity;
import com.norralia.gamesdk.entity.RecommendGame;
import com.norralia.gamesdk.entity.Reslut;
import com.norralia.gamesdk.entity.User;
import com.norralia.gamesdk.interfa.IHandleResult;
import com.norralia.gamesdk.manager.UserManager;
import com.norralia.gamesdk.util.DialogUtil;
import com.norralia.gamesdk.util.RHelper;
import com.norralia.gamesdk.util.Toasts;
import com.norralia.gamesdk.view.CustomAlertDialog;

@SuppressLint("ResourceAsColor")
public class FloatDetailMainActivity extends FragmentActivity implements IHandleResult{
	
	Context mContext = this;
	BindingAccount _mBindingAccount;
	public static final String VIEW_TYPE = "type";
	String mType ="";//显示的界面类型
	/**
	 *  绑定结果
	 * */
	public static final int BINDING_RESULT = 49;// 绑定结果
	/**
	 *  显示绑定手机界面 
	 * */
	public static final String BINDING="binding";
	/**
	 *  显示修改密码界面 
	 * */
	public static final String CHANGE_PASSWORD = "changePassword";
	/**
	 *  显示账号充值记录界面 
	 * */
	public static final String DEPOSITS_RECORD = "depositsRecord";
	/**
	 * 下载服侧栏管理器
	 */
	public static final String DOWNLOAD_MANAGER = "downloadManager";
	/**
	 *  显示游戏推广界面 
	 * */
	public static final String GAME_DETAIL = "gameDetail";
	
	/**
	 *  发送短信验证码失败 
	 * */
	public static final int GET_SMSCODE_FAILED = 33;
	
	/**
	 *  发送短信验证码成功 
	 * */
	public static final int GET_SMSCODE_SUCCESS = 32;
	/**
	 * Holds the last custom dialog shown with onClickListener so that listener can dismiss it;
	 * cases 3 and 4 pass a null listener and do not store their dialog here.
	 */
	CustomAlertDialog mDialog;
	private GameDetail _mGameDetail;
	/**
	 * Stays empty until the end of onCreate, then is compared with LINYOU in every dialog branch
	 * of the handler.
	 */
	String com_obmebex_channel = "" ;
	protected static final String LINYOU = "linyou";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// Exactly one branch is taken for a matching type; a value matching none builds no screen
		// but still reads the channel below.
		mType = getIntent().getStringExtra(VIEW_TYPE);
		
		//绑定界面
		if (mType.equals(BINDING)) {
			// Binding gets the current user name from UserManager, plus the handler and this
			// activity as its result sink.
			_mBindingAccount = new BindingAccount(mContext,UserManager.getCurrentName(mContext),mHandler,this);
		}
		//修改密码界面
		else if (mType.equals(CHANGE_PASSWORD)) {
			new  ChangePassword(mContext,mHandler,this);
		}
		//账号充值记录界面
		else if (mType.equals(DEPOSITS_RECORD)) {
			new DepositsRecord(mContext,mHandler);
		}
		//下载服侧栏管理器
		else if (mType.equals(DOWNLOAD_MANAGER)) {
			Intent intent = new Intent(mContext,DownloadListActivity.class);
	        // The download list opens as a separate activity on top of this one, with 10020 as its
	        // request code.
	        startActivityForResult(intent,10020);
	        
		}
		//游戏推广界面
		else if (mType.equals(GAME_DETAIL)) {
			// A serialized RecommendGame in the "game" extra takes priority; without it the page
			// is built from the "alias" string extra.
			RecommendGame game = (RecommendGame)getIntent().getSerializableExtra("game");		
			if (game != null) {
				_mGameDetail = new GameDetail(mContext, mHandler, game);
			} else {
				_mGameDetail = new GameDetail(mContext, mHandler, getIntent().getStringExtra("alias"));
			}
		}
		// Read after the screens are built, yet in time for results, because the main looper only
		// dispatches handler messages after onCreate returns.
		com_obmebex_channel = getString(RHelper.getStringResIDByName(mContext, "com_obmebex_channel"));
	}
	
	

	/**
	 * 弹出消息提示框
	 * 
	 * @param message
	 *            消息框显示的文本信息
	 * @param onClickListener
	 *            消息框确定按钮监听事件
	 * @return 消息框实例
	 */
	public CustomAlertDialog showDialog(String message,View.OnClickListener onClickListener) {
		// Callers keep the returned instance in mDialog when they want onClickListener to close
		// it.
		return DialogUtil.showDialog(mContext, message, onClickListener);
	}



	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				// The "user" entry is read for every message, but only cases 9 and 3 use its
				// message text.
				User user = (User)msg.getData().getSerializable("user");				
				switch (msg.what) {
				case 8://修改密码成功
					if(LINYOU.equals(com_obmebex_channel)){
						DialogUtil.showSystemDialog(mContext, getResources().getString(RHelper.getStringResIDByName(mContext, "ppgame_sdk_text_changepass_ok")));
					}else{
						mDialog = showDialog(getResources().getString(RHelper.getStringResIDByName(mContext, "ppgame_sdk_text_changepass_ok")),onClickListener);
					}
					
					break;
				case 9://修改密码失败
					if(LINYOU.equals(com_obmebex_channel)){
						DialogUtil.showSystemDialog(mContext, user.getMessage());
					}else{
						mDialog = showDialog(user.getMessage(),onClickListener);
					}
					break;
				case 1:
					if(LINYOU.equals(com_obmebex_channel)){
						DialogUtil.showSystemDialog(mContext, getString(RHelper.getStringResIDByName(mContext, "p7725_sdk_tv_binding_success")));
					}else{
						mDialog = showDialog(getString(RHelper.getStringResIDByName(mContext, "p7725_sdk_tv_binding_success")),onClickListener);
					}
					break;
				case 3:
					if(LINYOU.equals(com_obmebex_channel)){
						DialogUtil.showSystemDialog(mContext, user.getMessage());
					}else{
						showDialog(user.getMessage(), null);
					}
					break;
				case 16://异常，文本在msg.obj中
					if(LINYOU.equals(com_obmebex_channel)){
						DialogUtil.showSystemDialog(mContext, (String) msg.obj);
					}else{
						mDialog = showDialog((String) msg.obj, onClickListener);
					}
					break;
				case 4:
					if(LINYOU.equals(com_obmebex_channel)){
						DialogUtil.showSystemDialog(mContext, getString(RHelper.getStringResIDByName(mContext, "p7725_sdk_text_timeout")));
					}else{
						showDialog(getString(RHelper.getStringResIDByName(mContext, "p7725_sdk_text_timeout")), null);
					}
					
					break;
				case GET_SMSCODE_SUCCESS:
					// Success shows a fixed string resource, while failure below shows the text
					// carried in msg.obj.
					Toasts.makeText(mContext, RHelper.getStringResIDByName(mContext, "ppgame_sdk_tv_findpass_tips_sms_send_successed"));
					break;
				case GET_SMSCODE_FAILED:
					Toasts.makeText(mContext, (String) msg.obj);
					break;
				case BINDING_RESULT://绑定接口结果
					Reslut mResult = (Reslut) msg.obj;
					String code = mResult.getCode();
					// Only result code "21" sets UserManager.isPhoneBing to "1"; any other code
					// just shows the returned message.
					if("21".equals(code)) {
						UserManager.isPhoneBing = "1";
					}
					String bingMsg = mResult.getMessage();
					if(LINYOU.equals(com_obmebex_channel)){
						DialogUtil.showSystemDialog(mContext, bingMsg);
					}else{
						mDialog = DialogUtil.showDialog(mContext, bingMsg, onClickListener);
					}
					
					break;
				default:
					break;
				}
			}
			
			
		}
	};
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the dialog saved in mDialog is dismissed; dialogs shown with a null listener
			// are not tracked here.
			if(mDialog!=null)
			mDialog.dismiss();
		}
	};

	@Override
	public void postResult(Message message) {
		// Queues the result on mHandler so the dialog and toast work in handleMessage runs on the
		// main thread, whatever thread posted it.
		mHandler.sendMessage(message);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//回收游戏推广界面
		if (_mGameDetail != null) {
			// Frees the promotion page's cached images and drops the reference once the activity
			// is gone.
			_mGameDetail.cleanImageCache();
			_mGameDetail  = null;
		}
	}
}
