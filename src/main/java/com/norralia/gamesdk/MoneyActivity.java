/*
 * Shows the top-up amount screen. It builds a grid of preset amounts from a string-array resource
 * and lets the user tap one or type a whole amount. Once the amount is validated, it opens
 * DepositsActivity with that amount. onCreate must run init, findView, initView and showView in
 * that order: findView builds cells from moneyNumber and initView prefills the field from money,
 * and both are loaded in init. A single click handler dispatches by view id, and preset cells use
 * their array index as id. This screen also closes when the child screen returns FINISH_RESULT.
 */
package com.norralia.gamesdk;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zallavel.downloadmanager.bean.Size;
import com.norralia.gamesdk.entity.User;
import com.norralia.gamesdk.floats.FloatManager;
import com.norralia.gamesdk.manager.UserManager;
import com.zallavel.downloadmanager.util.LayoutUtil;
import com.norralia.gamesdk.util.RHelper;
import com.norralia.gamesdk.util.StringUtil;
import com.norralia.gamesdk.util.Toasts;

public class MoneyActivity extends BaseActivity implements View.OnClickListener{
	// 选择支付类别
	public static final int ZHI_FU_BAO = 0;
	public static final int YI_DONG_CHONG_ZHI_KA = 3;
	public static final int LIAN_TONG_CHONG_ZHI_KA = 4;
	public static final int CHU_ZHI_KA = 2;
	public static final int CAR_FU_TONG = 1;
	public static final int DIAN_XIN_CHONG_ZHI_KA = 5;
	// activity result code
	public static final int FINISH_RESULT = 10013;
	/**
	 * Dialog id that onCreateDialog turns into a ProgressDialog; handler message 1 removes it
	 * again.
	 */
	public static final int WAIT_DIALOG = 0x000a;
	/**
	 * Request code used for both child screens; onActivityResult only reacts to this code.
	 */
	public static final int MONEY_REQUEST = 10012;
	/**
	 * Cells per grid row, so 10 preset amounts become rows of 4, 4 and 2.
	 */
	private static final int MONEY_LIST_LINE_MAX = 4;
	// 携带数据key
	public static final String INFO = "info";
	/**
	 * Extra key under which the chosen amount is sent to DepositsActivity as a Double.
	 */
	public static final String MONEY = "money";
	
	Context mContext;
	EditText et_money;
	private TextView tv_sdk_deposits_money;
	private TextView tv_sdk_money_user;
	LinearLayout ll_money;
	
	private EditText et_binding_input_username, et_binding_input_pass, et_binding_verification_code;
	/**
	 * Preset amounts from the "ppgame_money" array, loaded in init; each entry's index doubles as
	 * its cell's view id.
	 */
	String[] moneyNumber;
	/**
	 * Starts as the "originalMoney" extra, which may be null, to prefill the field; on confirm it
	 * is overwritten with the trimmed input.
	 */
	String money;

	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The "user" entry is read before the switch for every message, though only case 3
			// uses it.
			User user = (User) msg.getData().getSerializable("user");
			switch (msg.what) {
			// Success closes the wait dialog, shows a toast and makes the amount layout visible
			// again.
			case 1:
				removeDialog(WAIT_DIALOG);
				Toasts.makeTextLong(mContext, findStringByName("ppgame_sdk_tv_binding_success"));
				showMoneyView();
				break;
			case 3:
				Toasts.makeTextLong(mContext, user.getMessage());
				break;
			case 4:
				Toasts.makeTextLong(mContext, findStringByName("ppgame_sdk_text_timeout"));
				break;
			}
		}
	};
	@Override
	public void onClick(View v) {
		// 客服
		int id = v.getId();
		// Named ids are resolved at runtime by resource name, so each comparison looks the id up
		// on every click.
		if (id == findViewIdByName("tv_money_service")) {
			Intent intent = new Intent(mContext, CustomerServiceActivity.class);
			startActivityForResult(intent, MONEY_REQUEST);
		}
		// 返回游戏 
		else if (id == RHelper.getIdResIDByName(mContext, "bt_sdk_deposits_back_to_game")) {
			finish();
		}
		// 确定
		else if (id == findViewIdByName("et_money_sure")) {
			money = et_money.getText().toString().trim();
			// 在这里做了一个简单限制：没有选择任何方式不允许充值  
			if ("".equals(money)) {
				Toasts.makeTextLong(mContext,
						findStringByName("p2r9r_sdk_deposits_no_choose_money"));
			} else {
				// Accepted are whole amounts from 1 to 100000 inclusive, e.g. "50" passes while "0",
				// "100001", "1.5" or "." shows the toast and stops here.
				if (!money.matches("\\d+") || Float.valueOf(money).compareTo(1f)<0 || Float.valueOf(money).compareTo(100000f)>0) {
					Toasts.makeText(mContext, "请输入0到10万之间的整数");
					return;
				}
				Intent intent = new Intent(mContext, DepositsActivity.class);
				// The amount travels as a Double under the MONEY key, as DepositsActivity reads it,
				// with INFO passed through unchanged from this screen's own intent.
				intent.putExtra(MoneyActivity.MONEY, Double.valueOf(money));
				// INFO is forwarded exactly as this screen received it, null included.
				intent.putExtra(INFO, getIntent().getStringExtra(INFO));
				// The outcome returns through onActivityResult under MONEY_REQUEST.
				startActivityForResult(intent, MONEY_REQUEST);
			}
		}
		// 金额列表
		// 在这里不作检查 默认合法
		else if (id <= moneyNumber.length) {
			et_money.setText(moneyNumber[id]);
		} 
		
		
		// 返回充值页面
		else if (id == findViewIdByName("btn_binding_back")) {
			// Brings the amount layout back into view.
			showMoneyView();
		} 
		// 登陆
		else if (id == findViewIdByName("btn_register")) {
			// Username, password and code are checked in that order; the first empty one shows a
			// toast and ends the click.
			String register_input_username = et_binding_input_username.getText().toString().trim();
			if (register_input_username == null ||"".equals(register_input_username)) {
				Toasts.makeText(mContext,findStringByName("ppgame_sdk_text_no_username"));
				return;
			}
			String register_input_pass = et_binding_input_pass.getText().toString().trim();
			if (register_input_pass == null ||"".equals(register_input_pass)) {
				Toasts.makeText(mContext,findStringByName("ppgame_sdk_text_no_password"));
				return;
			}
			String register_code = et_binding_verification_code.getText().toString().trim();
			if (register_code == null ||"".equals(register_code)) {
				Toasts.makeText(mContext,findStringByName("ppgame_sdk_text_no_password"));
				return;
			}
		} 

	}
	/**
	 * Order matters: init loads data that findView and initView read.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		findView(mContext);
		initView();
		showView();
	}
	// 初始化
	private void init() {
		mContext = this;
		Resources res = getResources();
		// The array is found by resource name through RHelper rather than by a compiled R id.
		moneyNumber = res.getStringArray(RHelper.getArrayResIDByName(this, "ppgame_money"));
		money = getIntent().getStringExtra("originalMoney");
	}
	// 查找控件
	private void findView(Context context) {
		/* 添加新的布局容器 */
		setContentView(findLayoutIdByName("ppgame_sdk_activity_money"));
		ll_money = (LinearLayout) findViewByName("ll_money");
		/* 返回游戏 */
		Button bt_sdk_money_back_to_game = (Button) findViewByName("bt_sdk_deposits_back_to_game");
		bt_sdk_money_back_to_game.setOnClickListener(this);
		/* 充值 */
		Button et_money_sure = (Button) findViewByName("et_money_sure");
		// The confirm button is resized through LayoutUtil against the screen's display metrics.
		LayoutUtil.resetButtonSize(et_money_sure, context, new Size(0, 90, 80, 0, 0, 60), 36, getResources().getDisplayMetrics());
		et_money_sure.setOnClickListener(this);
		// 管理用户信息 
		tv_sdk_money_user=(TextView) findViewByName("tv_sdk_deposits_user");
		tv_sdk_deposits_money = (TextView) findViewByName("tv_sdk_deposits_money");
		/* 选择金额 */
		et_money = (EditText) findViewByName("et_money");
		// 客服
		TextView tv_money_service = (TextView) findViewByName("tv_money_service");
		tv_money_service.setOnClickListener(this);
		// 基础布局载体
		TableLayout tl_money_root = (TableLayout) findViewByName("tl_money_root");
		
		TableRow tr = null;
		// 初始化金额布局 ----- 横向式
		for (int i = 0; i < moneyNumber.length; i++) {

			// A new row starts whenever the index is a multiple of 4: indices 0, 4 and 8 each open
			// a row, so 6 amounts give rows of 4 and 2.
			if (i % MONEY_LIST_LINE_MAX == 0) {
				TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
				tr = new TableRow(this);
				tl_money_root.addView(tr, layoutParams);
			}// 一行加入4个
			// Weight 1 with MATCH_PARENT spreads the cells of a row evenly across its width.
			TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1);
			if (i < MONEY_LIST_LINE_MAX) {
				params.setMargins(1, 1, 1, 1);
			} else {
				params.setMargins(1, 1, 1, 1);
			}
			TextView tv = new TextView(this);
			tv.setBackgroundColor(Color.WHITE);
			tv.setPadding(0, 10, 0, 10);
			tv.setGravity(Gravity.CENTER_HORIZONTAL);
			// The index becomes the view id, which onClick uses to pick the amount text.
			tv.setId(i);
			tv.setTextColor(getResources().getColorStateList(RHelper.getColorResIDByName(mContext, "ppgame_sdk_gray")));
			tv.setText(moneyNumber[i]);
			tv.setOnClickListener(this);
			tr.addView(tv, params);
		}
		
		
	}
	
	// 初始化 基础内容
	private void initView() {
		/* 初始化用户信息 */
		tv_sdk_money_user.setText(UserManager.getCurrentName(mContext));
		// The casts assume the user name and its label sit in a RelativeLayout, and both are
		// centred vertically there.
		RelativeLayout.LayoutParams paramsUser=(RelativeLayout.LayoutParams) tv_sdk_money_user.getLayoutParams();
		paramsUser.addRule(RelativeLayout.CENTER_VERTICAL);
		RelativeLayout.LayoutParams paramsUserStr=(RelativeLayout.LayoutParams) findViewByName("tv_sdk_deposits_user_str").getLayoutParams();
		paramsUserStr.addRule(RelativeLayout.CENTER_VERTICAL);
		// 金额不显示 
		findViewByName("tv_sdk_deposits_money_str").setVisibility(View.GONE);
		tv_sdk_deposits_money.setVisibility(View.GONE);
		
		// 初始化需要显示的充值金额
		if (!StringUtil.isEmpty(money)) {
			et_money.setText(money);
		}
	}
	// 显示基础信息
	private void showView() {
		showMoneyView();
	}
	// 展示金额选择布局
	private void showMoneyView() {
		ll_money.setVisibility(View.VISIBLE);
	}
	// 回调数据处理
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case MONEY_REQUEST :
				// A child returning FINISH_RESULT closes this screen as well; any other result
				// leaves it open.
				if (resultCode == FINISH_RESULT) {
					finish();
				}
				break;
	
			default :
				break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		FloatManager.onPause();
	}
	/**
	 * Only WAIT_DIALOG gets a ProgressDialog here; other ids fall back to the superclass.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case WAIT_DIALOG :
				dialog = new ProgressDialog(mContext);
				((ProgressDialog) dialog).setMessage("加載中...");
				break;
			default :
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}
}
