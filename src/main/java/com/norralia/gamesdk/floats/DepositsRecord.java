/*
 * Shows the account's deposit history in a list inside the host activity. The constructor sets the
 * content view and title, opens a loading dialog and starts RecordData on a worker thread.
 * RecordData fetches the records through UserManager and posts the list binding back through a
 * Handler created on the constructing thread. A null result and an empty list both lead to the
 * same "no record" toast.
 */
package com.norralia.gamesdk.floats;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.norralia.gamesdk.manager.UserManager;
import com.norralia.gamesdk.util.DialogUtil;
import com.norralia.gamesdk.util.RHelper;
import com.norralia.gamesdk.util.Toasts;
import com.zallavel.downloadmanager.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 账户充值记录界面
 */
public class DepositsRecord {
	private ListView _mListView;//显示数据的父控件
	private TitleView _mTitleView;//头部菜单栏
	/**
	 * This handler is created when the object is constructed. Because construction happens in the
	 * activity's onCreate, posts to it run on the main thread.
	 */
	private Handler _handler = new Handler();//UI线程Handler
	private DialogUtil _mDialogUtil;
	
	public DepositsRecord(Context context, Handler handler) {
	      Activity activity = (Activity)context;
	      UserManager userManager = new UserManager(activity, handler);
		findView(activity);
		initView(activity);
		
		_mDialogUtil = new DialogUtil(context);
		// The dialog is shown before the worker starts and is dismissed in the worker's finally
		// block.
		_mDialogUtil.showLoadingDialod("");
		new Thread(new RecordData(activity,userManager)).start();
	}
	private void findView(Activity activity) {
		activity.setContentView(RHelper.getLayoutResIDByName(activity, "ppgame_sdk_view_deposits_record"));
		_mTitleView = (TitleView)activity.findViewById(RHelper.getIdResIDByName(activity, "deposits_record_title"));
		_mListView = (ListView)activity.findViewById(RHelper.getIdResIDByName(activity, "deposits_record_list"));
	}
	private void initView(Activity activity) {
		_mTitleView.mNameTextView.setText(RHelper.getStringResIDByName(activity, "ppgame_deposits_record"));
		_mTitleView.mPreviousButton.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 线程，数据的获取
	 */
	class RecordData implements Runnable{
		Activity activity;
		UserManager userManager; 
		public RecordData(Activity activity,UserManager userManager) {
			this.activity = activity; 
			this.userManager= userManager;
		}
		public void run() {
			try {
				// The network fetch runs on the worker thread, and only the UI updates are posted
				// to _handler.
				final ArrayList<HashMap<String, Object>> result  = userManager.getDepositsRecord();
				_handler.post(new Runnable() {
					public void run() {
						if (result == null) {
							Toasts.makeText(activity, RHelper.getStringResIDByName(activity, "ppgame_sdk_deposits_no_record"));
						}else {
							if (result.size() > 0) {
								// The keys in from and the view ids in to are parallel arrays: map
								// key i fills view i of each item row, for example
								// "deposit_record_gold" into the deposit_record_gold view.
								String[]from = {"deposit_record_game","deposit_record_way","deposit_record_gold","deposit_record_money","deposit_record_time"};
								int []to = {RHelper.getIdResIDByName(activity, "deposit_record_game"),RHelper.getIdResIDByName(activity, "deposit_record_way"),RHelper.getIdResIDByName(activity, "deposit_record_gold"),RHelper.getIdResIDByName(activity, "deposit_record_money"),RHelper.getIdResIDByName(activity, "deposit_record_time")};
								_mListView.setAdapter(new SimpleAdapter(activity, result, RHelper.getLayoutResIDByName(activity, "ppgame_sdk_item_deposits_record"), from, to));
							}else {
								// With zero records the list is hidden as well as toasted. A null
								// result only toasts and leaves the list in place.
								_mListView.setVisibility(View.GONE);
								 Toasts.makeText(activity, RHelper.getStringResIDByName(activity, "ppgame_sdk_deposits_no_record"));
							}
						}	
					}
				});						
			} catch (Exception e) {
				// If the fetch throws, nothing is posted, so no toast appears and the list stays
				// empty. The dialog is still dismissed.
				e.printStackTrace();
			}
			finally {
				_mDialogUtil.dismissDialod();
			}
		}
	}
	
}
