/*
 * Builds the floating user-center screen. It inflates a layout and looks up every view by resource
 * name through RHelper. Clicks on four account rows, an invite button and an exchange link are
 * sent to other activities or to a background request. onClick resolves IDs by name again to tell
 * the views apart. The exchange link calls loginOtherUcapp on a worker thread and hands the
 * outcome to a Handler made on the UI thread, which opens the returned URL in a browser or shows a
 * failure toast. Rows started with request code 10020 rerun initView when they return, and
 * onResume refreshes the shown user name.
 */
package com.norralia.gamesdk.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zallavel.downloadmanager.DownloadListActivity;
import com.norralia.gamesdk.ShareBoardActivity;
import com.norralia.gamesdk.UserDeclare;
import com.zallavel.downloadmanager.bean.Size;
import com.norralia.gamesdk.entity.User;
import com.norralia.gamesdk.floats.FloatDetailMainActivity;
import com.norralia.gamesdk.floats.MyAccountItemView;
import com.norralia.gamesdk.manager.CustomerManager;
import com.norralia.gamesdk.manager.UserManager;
import com.norralia.gamesdk.util.DialogUtil;
import com.zallavel.downloadmanager.util.LayoutUtil;
import com.norralia.gamesdk.util.RHelper;
import com.norralia.gamesdk.util.StringUtil;
import com.norralia.gamesdk.util.Toasts;
import com.zallavel.downloadmanager.view.TitleView;

import org.json.JSONObject;

public class FloatUserCenterFragment extends BaseFragment implements View.OnClickListener{
	
	TitleView mTitleView;
	TextView mUsernameTextView;
	private MyAccountItemView user_center_change_password;
	private MyAccountItemView user_center_binding_username;
	private MyAccountItemView user_center_download_manager;
	private MyAccountItemView user_center_deposits_record;
	private Button user_center_invite_by_fb;
	UserManager userManager;
	DisplayMetrics dm;
	private LinearLayout user_center_user_info;
	
	private TextView user_center_exchange_text;
	DialogUtil _mDialogUtil;
	/**
	 * Created in initView, so it exists only after onCreateView. The worker thread in getExchange
	 * posts to it, and each rerun of initView replaces it with a new instance.
	 */
	Handler mHandler;
	/**
	 * Sent as the only argument to loginOtherUcapp in getExchange.
	 */
	protected static final String EXCHANGE = "1";//货币兑换
	
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// findView must run before initView, because initView writes into the views that findView
		// stores in fields.
		View view = inflater.inflate(RHelper.getLayoutResIDByName(mContext, "ppgame_sdk_fragment_user_center"), container,false);
		findView(view);
		initView();
		return view;
	}
	
	private void findView(View view) {
		user_center_change_password=(MyAccountItemView) view.findViewById(RHelper.getIdResIDByName(mContext, "user_center_change_password"));
		user_center_binding_username=(MyAccountItemView) view.findViewById(RHelper.getIdResIDByName(mContext, "user_center_binding_username"));
		user_center_download_manager=(MyAccountItemView) view.findViewById(RHelper.getIdResIDByName(mContext, "user_center_download_manager"));
		user_center_deposits_record=(MyAccountItemView) view.findViewById(RHelper.getIdResIDByName(mContext, "user_center_deposits_record"));
		mTitleView=(TitleView)view.findViewById(RHelper.getIdResIDByName(mContext, "user_center_title"));
		mUsernameTextView=(TextView)view.findViewById(RHelper.getIdResIDByName(mContext, "user_center_username"));
		user_center_user_info=(LinearLayout)view.findViewById(RHelper.getIdResIDByName(mContext, "user_center_userinfo"));
		user_center_invite_by_fb=(Button)view.findViewById(RHelper.getIdResIDByName(mContext, "user_center_invite_by_fb"));
		user_center_exchange_text=(TextView)view.findViewById(RHelper.getIdResIDByName(mContext, "user_center_exchange_text"));
		// All six views share this fragment as their listener, so every new clickable view needs
		// its own branch in onClick.
		user_center_change_password.setOnClickListener(this);
		user_center_binding_username.setOnClickListener(this);
		user_center_download_manager.setOnClickListener(this);
		user_center_deposits_record.setOnClickListener(this);
		user_center_invite_by_fb.setOnClickListener(this);
		user_center_exchange_text.setOnClickListener(this);
	}


	public void initView() {
		mHandler = new MyHandler();
		
		mTitleView.mNameTextView.setText(RHelper.getStringResIDByName(mContext, "ppgame_sdk_user_center"));
		String name=UserManager.getCurrentName(mContext);
		// An empty or missing name falls back to a fixed placeholder before it is formatted into
		// the resource string.
		if (StringUtil.isEmpty(name)) {
			name="未登录";
		}
		mUsernameTextView.setText(mContext.getString(RHelper.getStringResIDByName(mContext, "ppgame_sdk_customer_service_user_name"),name));

		// Draws the exchange label red and underlined so it reads as a link.
		TextPaint tp = user_center_exchange_text.getPaint();
		user_center_exchange_text.setTextColor(Color.RED);
		tp.setFlags(TextPaint.UNDERLINE_TEXT_FLAG);

		User user = UserDeclare.getUser(mContext);
		if (user != null) {
			// Copies the bound-phone flag into a static on UserManager. With no stored user, the
			// static keeps whatever value it already had.
			UserManager.isPhoneBing = user.getBind_phone();
		}

		// The first four entries line up by index with the four rows. The fifth is a background
		// that setViewData applies only to the row at index 3, not an icon.
		int[] icon={RHelper.getDrawableResIDByName(mContext, "p7725_sdk_change_password_off"),
				RHelper.getDrawableResIDByName(mContext, "p7725_sdk_binding_off"),
				RHelper.getDrawableResIDByName(mContext, "p7725_sdk_download_off"),
				RHelper.getDrawableResIDByName(mContext, "p7725_sdk_stored_value_off"),
				RHelper.getDrawableResIDByName(mContext, "ppgame_sdk_user_center_item_bg")};
		int[] text={RHelper.getStringResIDByName(mContext, "ppgame_change_password"),RHelper.getStringResIDByName(mContext, "ppgame_binding_account"),
				RHelper.getStringResIDByName(mContext, "ppgame_download_manage"),RHelper.getStringResIDByName(mContext, "ppgame_deposits_record")};
		// Array order must match the icon and text order, because setViewData pairs them by index.
		setViewData(new MyAccountItemView[]{user_center_change_password,user_center_binding_username,user_center_download_manager,user_center_deposits_record}, icon, text);
		
		dm=getResources().getDisplayMetrics();
		Size inviteBtnSize=new Size(180, 70, 0, 0, 0, 0);
		LayoutUtil.resetButtonSize(user_center_invite_by_fb, mContext, inviteBtnSize,28,dm);
		LayoutUtil.resetText(mUsernameTextView, mContext, null,30,dm);
		LayoutUtil.resetView(user_center_user_info, new Size(0, 110, 20, 0, 0, 0), dm, false);
	}
	
	/**
	 * Reads icon[i] and text[i] for each item, so both arrays need at least items.length entries
	 * or an ArrayIndexOutOfBoundsException is thrown. Only the row at index 3 also gets the last
	 * icon entry as its parent background, so with fewer than four items no row gets it.
	 */
	public void setViewData(MyAccountItemView[] items,int[] icon,int[] text){
		for (int i = 0; i < items.length; i++) {
			items[i].user_center_left_icon_image.setBackgroundResource(icon[i]);
			items[i].user_center_item_text.setText(text[i]);
			if (i==3) {
				items[i].user_center_item_parent_relative.setBackgroundResource(icon[icon.length-1]);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		// Read on every click, before any branch, so UserManager.currentUser must be non-null
		// whenever this screen can be clicked.
		boolean isOauth = UserManager.currentUser.isOauth();
		if (id==RHelper.getIdResIDByName(mContext, "user_center_invite_by_fb")) {
			showShare();
		}else if (id==RHelper.getIdResIDByName(mContext, "user_center_change_password")) {
			// OAuth accounts can't change their password here. They only get a toast.
			if (isOauth) {
				Toast.makeText(mContext, getString(RHelper.getStringResIDByName(mContext, "ppgame_sdk_changepsw_unsport_by_oauth")), Toast.LENGTH_LONG).show();
			}else {
				Intent intent=new Intent(mContext,FloatDetailMainActivity.class);
				intent.putExtra("type", "changePassword");
				// Request code 10020 is shared by three launches: change password, binding and
				// download manager. onActivityResult uses it to rebuild the view after any of them
				// returns.
				startActivityForResult(intent, 10020);
			}
		}else if (id==RHelper.getIdResIDByName(mContext, "user_center_binding_username")) {
			if (isOauth) {
				Toast.makeText(mContext, getString(RHelper.getStringResIDByName(mContext, "ppgame_sdk_binding_unsport_by_oauth")), Toast.LENGTH_LONG).show();
			}else {
				Intent intent=new Intent(mContext,FloatDetailMainActivity.class);
				intent.putExtra("type", "binding");
				startActivityForResult(intent, 10020);
			}
		}else if (id==RHelper.getIdResIDByName(mContext, "user_center_download_manager")) {
			Intent intent=new Intent(mContext,DownloadListActivity.class);
			startActivityForResult(intent, 10020);
		}else if (id==RHelper.getIdResIDByName(mContext, "user_center_deposits_record")) {
			Intent intent=new Intent(mContext,FloatDetailMainActivity.class);
			intent.putExtra("type", "depositsRecord");
			// Started without a request code, so returning from the deposit record does not rerun
			// initView. Only onResume updates the name.
			startActivity(intent);

		}else if(id == RHelper.getIdResIDByName(mContext, "user_center_exchange_text")) { //货币兑换
				getExchange();
		}
	}


	/**
	 * Shows a loading dialog, then calls loginOtherUcapp off the UI thread. It reports message 1
	 * with the URL in obj, or message 2 on any failure: a null response, an empty url field or an
	 * exception. The dialog helper is created once and reused on later taps.
	 */
	private void getExchange() {
		if (_mDialogUtil == null) {
			_mDialogUtil = new DialogUtil(mContext);
		}
		_mDialogUtil.showLoadingDialod();
		new Thread() {
			public void run() {
				try {
					JSONObject resuJson = new CustomerManager(mContext, mHandler).loginOtherUcapp(EXCHANGE);
					Message msg = Message.obtain();
					if (resuJson != null) {
						String url = resuJson.optString("url");
						if (!StringUtil.isEmpty(url)) {
							msg.what = 1;
							msg.obj = url;
							mHandler.sendMessage(msg);
						} else {
							mHandler.sendEmptyMessage(2);
						}

					} else {
						mHandler.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(2);
				} finally {
					// Runs on every outcome, after the message has been queued.
					_mDialogUtil.dismissDialod();
				}
			};
		}.start();
	}


	/**
	 * An inner class, so it reaches mContext and jumpToBrowser of the enclosing fragment. Values
	 * of what other than 1 and 2 are ignored.
	 */
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String url = (String) msg.obj;
				jumpToBrowser(url);
				break;
			case 2:
				Toasts.makeText(
						mContext,
						RHelper.getStringResIDByName(
								mContext,
								"ppgame_sdk_toast_request_fail"));
				break;
			}
			super.handleMessage(msg);
		}

	}
	/**
	 * Starts the ACTION_VIEW activity through mContext rather than through the fragment.
	 */
	private void jumpToBrowser(String url) {
		Uri uri = Uri.parse(url);
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		mContext.startActivity(i);
	}
	
	private void showShare() {
		Intent intent = new Intent(mContext, ShareBoardActivity.class);
		mContext.startActivity(intent);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code, including a cancel, triggers a full initView, which resets texts, icons
		// and sizes and creates a new handler.
		if (requestCode==10020) {
			initView();
		}
	};


	@Override
	public void onResume() {
		super.onResume();
		// Repeats the name logic from initView so the label follows login changes made while the
		// screen was in the background.
		String name = UserManager.getCurrentName(mContext);
		if (StringUtil.isEmpty(name)) {
			name="未登录";
		}
		mUsernameTextView.setText(mContext.getString(RHelper.getStringResIDByName(mContext, "ppgame_sdk_customer_service_user_name"),name));
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}


}
