/*
 * Customer-service screen: it inflates its layout by name, lets CustomerServiceLayoutModel size
 * and expose the child views, then fills them from the CustomerService record read through
 * SharePreUtil. onCreate must run findView before initView, since initView writes to the fields
 * findView assigns. Tapping back finishes the activity, and tapping the website line opens the
 * stored official site in a browser.
 */
package com.norralia.gamesdk;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norralia.gamesdk.entity.CustomerService;
import com.norralia.gamesdk.floats.FloatManager;
import com.norralia.gamesdk.util.DeviceUtils;
import com.norralia.gamesdk.util.RHelper;
import com.norralia.gamesdk.util.ScreenSetting;
import com.norralia.gamesdk.util.SharePreUtil;
import com.norralia.gamesdk.view.CustomerServiceLayoutModel;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomerServiceActivity extends BaseActivity implements View.OnClickListener {

	public static final String PARAMS="params";
	public static final String REDIRECT_URL="redirect_url";
	public static final String HEAD_URL="deposit_head_url";
	public static final String URL = "customer_url";
	private Button btn_customer_back;
	private TextView tv_customer_visit_web;
	private RelativeLayout rl_customer_root;
	private TextView tv_customer_talk_to;
	private TextView tv_customer_email;
	private TextView tv_customer_number;
	Context mContext = this;
	String game;
	String token;
	String url;
	String head_url;
	HashMap<String, Object> map;
	ArrayList<String> list;
	private CustomerService customerService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenSetting.init(mContext);
		findView();
		initView();
	}

	private void initView() {
		SharePreUtil sharePreUtil=new SharePreUtil(mContext);
		// Each label is a format resource filled with one contact field. The record is kept in a
		// field because onClick reads officialSite later.
		customerService=sharePreUtil.getCustomerService();
		tv_customer_talk_to.setText(findtAndMergeString("ppgame_sdk_tv_customer_talk_to",customerService.serviceQQ));
		tv_customer_email.setText(findtAndMergeString("ppgame_sdk_tv_customer_email",customerService.serviceEmail));
		tv_customer_visit_web.setText(findtAndMergeString("ppgame_sdk_tv_customer_visit_web",customerService.officialSite));
		tv_customer_number.setText(findtAndMergeString("ppgame_sdk_tv_customer_number",customerService.serviceTel));
		btn_customer_back.setOnClickListener(this);
		tv_customer_visit_web.setOnClickListener(this);
	}

	private void findView() {
		setContentView(findLayoutIdByName("ppgame_sdk_activity_customer_service"));
		DisplayMetrics dm = getResources().getDisplayMetrics();
		rl_customer_root = (RelativeLayout) findViewById(RHelper.getIdResIDByName(
				mContext, "rl_customer_root"));
		// The model gets the root layout and display metrics and hands back the child views, so
		// the fields below come from it rather than from id lookups.
		CustomerServiceLayoutModel model = new CustomerServiceLayoutModel(mContext,rl_customer_root,dm);
		btn_customer_back = model.btn_customer_back;
		tv_customer_talk_to = model.tv_customer_talk_to;
		tv_customer_email = model.tv_customer_email;
		tv_customer_visit_web = model.tv_customer_visit_web;
		tv_customer_number = model.tv_customer_number;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Ids are resolved by name on each click and compared with the clicked view; only the back
		// button and the website text have this listener.
		if (id == findViewIdByName("btn_customer_back")) {
			finish();
		} else if (id == findViewIdByName("tv_customer_visit_web")) {
			DeviceUtils.openUrlByBrowser(mContext, customerService.officialSite);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// BaseActivity.onResume has already called FloatManager.onResume, so onPause is the last
		// FloatManager call made while this screen resumes.
		FloatManager.onPause();
	}

}
