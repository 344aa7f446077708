/*
 * Lets a signed-in player pick a question category, type a question and send it to customer
 * service, and shows their earlier question-and-answer records in place of the form. onCreateView
 * looks up the views by resource name, fills the server, role, user and contact labels, scales the
 * layout, then creates the CustomerHandler and CustomerManager and fetches the categories. Calls
 * to CustomerManager run on plain threads, which hand results back through mHandler as posted
 * Runnables or Messages. A category tap sets typeId, which must be set before a submit is
 * accepted. Back navigation closes the record list first and only then finishes the activity;
 * showWeb and the WebView classes build a signed customer-service page URL and handle its dialogs
 * and errors.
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
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norralia.gamesdk.UserDeclare;
import com.norralia.gamesdk.adapter.InterlocutionRecordAdapter;
import com.norralia.gamesdk.adapter.QuestionTypeAdapter;
import com.norralia.gamesdk.entity.CustomerService;
import com.norralia.gamesdk.entity.InterlocutionRecord;
import com.norralia.gamesdk.entity.Question;
import com.norralia.gamesdk.entity.QuestionType;
import com.norralia.gamesdk.entity.Reslut;
import com.zallavel.downloadmanager.bean.Size;
import com.norralia.gamesdk.manager.CustomerManager;
import com.norralia.gamesdk.manager.UserManager;
import com.norralia.gamesdk.util.DialogUtil;
import com.zallavel.downloadmanager.util.LayoutUtil;
import com.norralia.gamesdk.util.RHelper;
import com.norralia.gamesdk.util.SharePreUtil;
import com.norralia.gamesdk.util.SignUtils;
import com.norralia.gamesdk.util.StringUtil;
import com.norralia.gamesdk.util.Toasts;
import com.norralia.gamesdk.util.WebUtil;
import com.zallavel.downloadmanager.view.TitleView;
import com.zallavel.downloadmanager.view.ViewSize;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.json.JSONObject;

/**
 * Silences lint for the non-static inner Handler subclass and the JavaScript bridge class below.
 */
@SuppressLint({ "JavascriptInterface", "HandlerLeak" })
public class FloatCustomerServiceFragment extends BackHandledFragment implements View.OnClickListener {

	// Its previous button leads to back(), and its name text switches between the service title
	// and the record-list title.
	TitleView mTitleView;
	// Category list; it stays empty until customerRunnable sets its adapter after a non-empty
	// fetch.
	ListView ppgame_sdk_question_type_list;
	TextView ppgame_sdk_customer_server_text,
			ppgame_sdk_customer_role_name_text,
			ppgame_sdk_customer_user_name_text, ppgame_sdk_comstomer_qq_text,
			ppgame_sdk_current_question_title_text;
	// Question text; checkUpSubmitIsLegal trims it and rejects it if nothing is left.
	EditText ppgame_sdk_current_question_content_text;
	// The question form, hidden whenever the record list is shown and restored by hideRecordView.
	LinearLayout ppgame_sdk_layout_customer_service_surface;
	// Toggles ppgame_sdk_surface_relative between shown and gone.
	Button ppgame_sdk_show_surface_view_button;
	View ppgame_sdk_surface_listbg_view;
	// Panel holding the category list; it is hidden again once a category is picked.
	RelativeLayout ppgame_sdk_surface_relative;
	Button ppgame_sdk_submit_question_button,
			ppgame_sdk_customer_check_question_record_button;

	ListView ppgame_sdk_customer_service_interlocution_record_list;

	// -1 means no category has been picked yet; checkUpSubmitIsLegal refuses to build a question
	// while it holds this value.
	private Integer typeId = -1;

	protected static final int REQUEST_SERVER_FAILED = 1;
	protected static final int REQUEST_SERVER_SUCCEEDED = 2;
	// A string, not a message code: it is compared against the code field of the Reslut returned
	// with the record list.
	protected static final String GET_RECORD_SUCCESS = "16";
	protected static final int GET_QUESTION_FAILED = 3;
	protected static final int SUBMIT_QUESTION_FAILED = 5;
	protected static final int GET_QUESTION_SUCCEEDED = 4;
	protected static final int SUBMIT_QUESTION_SUCCEEDED = 6;
	protected static final int HAVE_NOT_RECORD = 7;
	protected static final int SUCCESS = 15;

	// Created in initView on the thread that builds the view; worker threads post to it so the
	// views are touched only from that thread.
	Handler mHandler;
	// Written by the getServiceQuestionType thread and read by customerRunnable and by item
	// clicks, which index it by list position.
	List<QuestionType> questionTypes;
	QuestionTypeAdapter adapter;
	// Written by the getComQuestions thread before showRecordViewRunable is posted, which then
	// hands it to the record adapter.
	List<InterlocutionRecord> records;
	InterlocutionRecordAdapter mRecordAdapter;
	CustomerManager mCustomerManager;

	// Built by checkUpSubmitIsLegal and read by the submitIssues thread, so it must be set before
	// each submit.
	Question mQuestion;
	DialogUtil _mDialogUtil;
	// Screen metrics used for scaling in layoutView and for the category item height in
	// customerRunnable.
	DisplayMetrics dm;
	LinearLayout mLoadingLinearLayout;
	private WebView _mWebView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is looked up by name through RHelper; attachToRoot is false because the
		// fragment's container adds the returned view itself.
		View view = inflater.inflate(
				RHelper.getLayoutResIDByName(mContext,
						"ppgame_sdk_fragment_customer_service"), container,
				false);
		// findView must run first because initView writes into the fields it fills.
		findView(view);
		initView();
		return view;
	}

	// Resolves each view id by name and registers this fragment as the click listener for the
	// three buttons and the title's previous button, so every click lands in onClick, which
	// dispatches on the view id.
	private void findView(View view) {
		mTitleView = (TitleView) view
				.findViewById(RHelper.getIdResIDByName(mContext,
						"ppgame_customer_service__title"));
		ppgame_sdk_customer_server_text = (TextView) view
				.findViewById(RHelper.getIdResIDByName(mContext,
						"ppgame_sdk_customer_server_text"));
		ppgame_sdk_customer_role_name_text = (TextView) view
				.findViewById(RHelper.getIdResIDByName(mContext,
						"ppgame_sdk_customer_role_name_text"));
		ppgame_sdk_customer_user_name_text = (TextView) view
				.findViewById(RHelper.getIdResIDByName(mContext,
						"ppgame_sdk_customer_user_name_text"));
		ppgame_sdk_comstomer_qq_text = (TextView) view
				.findViewById(RHelper.getIdResIDByName(mContext,
						"ppgame_sdk_comstomer_qq_text"));
		ppgame_sdk_question_type_list = (ListView) view
				.findViewById(RHelper.getIdResIDByName(mContext,
						"ppgame_sdk_question_type_list"));
		ppgame_sdk_current_question_title_text = (TextView) view
				.findViewById(RHelper.getIdResIDByName(mContext,
						"ppgame_sdk_current_question_title_text"));
		ppgame_sdk_current_question_content_text = (EditText) view
				.findViewById(RHelper.getIdResIDByName(mContext,
						"ppgame_sdk_current_question_content_text"));

		ppgame_sdk_customer_service_interlocution_record_list = (ListView) view
				.findViewById(RHelper.getIdResIDByName(mContext,
						"ppgame_sdk_customer_service_interlocution_record_list"));
		ppgame_sdk_layout_customer_service_surface = (LinearLayout) view
				.findViewById(RHelper.getIdResIDByName(mContext,
						"ppgame_sdk_layout_customer_service_surface"));
		ppgame_sdk_surface_listbg_view = view
				.findViewById(RHelper.getIdResIDByName(mContext,
						"ppgame_sdk_surface_listbg_view"));

		ppgame_sdk_surface_relative = (RelativeLayout) view
				.findViewById(RHelper.getIdResIDByName(mContext,
						"ppgame_sdk_surface_relative"));

		ppgame_sdk_show_surface_view_button = (Button) view
				.findViewById(RHelper.getIdResIDByName(mContext,
						"ppgame_sdk_show_surface_view_button"));
		ppgame_sdk_show_surface_view_button.setOnClickListener(this);
		ppgame_sdk_submit_question_button = (Button) view
				.findViewById(RHelper.getIdResIDByName(mContext,
						"ppgame_sdk_submit_question_button"));
		ppgame_sdk_submit_question_button.setOnClickListener(this);
		ppgame_sdk_customer_check_question_record_button = (Button) view
				.findViewById(RHelper.getIdResIDByName(mContext,
						"ppgame_sdk_customer_check_question_record_button"));
		ppgame_sdk_customer_check_question_record_button
				.setOnClickListener(this);

		// Clicks arrive in onClick, which calls back() when the view id matches the
		// "title_previous" resource.
		mTitleView.mPreviousButton.setOnClickListener(this);

	}

	private void initView() {

		UserDeclare.getUser(mContext).getServerid();
		String serverName = UserDeclare.getUser(mContext).getServerName();
		String role = UserDeclare.getUser(mContext).getRolename();
		String username = UserManager.getCurrentName(mContext);
		mTitleView.mNameTextView.setText(RHelper.getStringResIDByName(mContext,
				"ppgame_sdk_customer_service_title"));

		ppgame_sdk_customer_server_text.setText(mContext.getString(RHelper
				.getStringResIDByName(mContext,
						"ppgame_sdk_customer_service_server"), serverName));
		ppgame_sdk_customer_role_name_text.setText(mContext.getString(RHelper
				.getStringResIDByName(mContext,
						"ppgame_sdk_customer_service_role_name"), role));
		ppgame_sdk_customer_user_name_text.setText(mContext.getString(RHelper
				.getStringResIDByName(mContext,
						"ppgame_sdk_customer_service_user_name"), username));

		// The contact label takes serviceQQ from the customer-service record held in shared
		// preferences.
		SharePreUtil mSharePreUtil = new SharePreUtil(mContext);
		CustomerService _mCustomerService = mSharePreUtil.getCustomerService();
		ppgame_sdk_comstomer_qq_text.setText(mContext.getString(RHelper
				.getStringResIDByName(mContext,
						"ppgame_sdk_customer_service_qq"),
				_mCustomerService.serviceQQ));

		// dm must be set before layoutView below and before customerRunnable later computes item
		// heights.
		dm = getResources().getDisplayMetrics();
		layoutView();
		// The dialog helper and the handler must both exist before getServiceQuestionType, which
		// shows a dialog and lets its results reach mHandler through CustomerManager.
		_mDialogUtil = new DialogUtil(mContext);
		mHandler = new CustomerHandler();

		mCustomerManager = new CustomerManager(mContext, mHandler);
		getServiceQuestionType();
	}

	// Sends mQuestion on a worker thread and reports through mHandler: REQUEST_SERVER_SUCCEEDED
	// with a Reslut carrying the response code and message, or REQUEST_SERVER_FAILED. onClick
	// calls it only after checkUpSubmitIsLegal returns true, so mQuestion matches the current
	// form. The loading dialog is dismissed in finally on every path.
	public void submitIssues() {

		_mDialogUtil.showLoadingDialod();

		new Thread() {

			@Override
			public void run() {
				try {
					JSONObject jsonObject = mCustomerManager
							.submitQuestion(mQuestion);

					Message msg = Message.obtain();
					// The message starts as a failure and becomes a success only when the server
					// returned a non-empty JSON body. If submitQuestion throws, the failure is sent
					// from the catch.
					msg.what = REQUEST_SERVER_FAILED;
					if (!StringUtil.isEmpty(jsonObject)) {

						msg.what = REQUEST_SERVER_SUCCEEDED;
						// optString falls back to "", so a response without a message yields an
						// empty message, which the handler turns into the generic failure toast.
						String code = jsonObject.optString("code", "");
						String message = jsonObject.optString("message", "");
						msg.obj = new Reslut(code, message);
					}
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(REQUEST_SERVER_FAILED);
				} finally {
					_mDialogUtil.dismissDialod();
				}
			}

		}.start();
	}

	// Loads the player's past records on a worker thread. The map must hold a Reslut under
	// "result" and the records under "list"; code "16" with a non-empty list posts
	// showRecordViewRunable, an empty or missing list sends HAVE_NOT_RECORD, and any other code
	// sends GET_QUESTION_FAILED.
	public void getComQuestions() {
		_mDialogUtil.showLoadingDialod();
		new Thread() {

			@Override
			public void run() {
				try {
					HashMap<String, Object> map = mCustomerManager
							.getInterlocutionRecords();

					Message msg = Message.obtain();

					// If "result" is absent the cast gives null and getCode throws, which the
					// catch turns into GET_QUESTION_FAILED.
					Reslut reslut = (Reslut) map.get("result");
					String code = reslut.getCode();
					String message = reslut.getMessage();

					if (GET_RECORD_SUCCESS.equals(code)) {
						records = (List<InterlocutionRecord>) map.get("list");
						if (records == null || records.size() <= 0) {
							msg.what = HAVE_NOT_RECORD;
						} else {
							// On this path msg.what keeps its default of 0, so the message sent
							// below reaches the handler's default branch and changes nothing; the
							// posted runnable does the display.
							mHandler.post(showRecordViewRunable);
						}
					} else {
						msg.what = GET_QUESTION_FAILED;
					}
					// The message text is attached, but the handler shows its own string resources
					// for these codes.
					msg.obj = message;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(GET_QUESTION_FAILED);
				} finally {
					_mDialogUtil.dismissDialod();
				}
			}
		}.start();
	}

	// Fetches the categories on a worker thread and posts customerRunnable only for a non-empty
	// list. On an empty result or an exception the list stays empty, so typeId can never leave -1
	// and every submit is refused.
	private void getServiceQuestionType() {

		_mDialogUtil.showLoadingDialod("");
		new Thread() {

			@Override
			public void run() {

				try {

					questionTypes = mCustomerManager.getQuestionType();

					if (questionTypes != null && questionTypes.size() > 0) {
						mHandler.post(customerRunnable);
					}
					_mDialogUtil.dismissDialod();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					_mDialogUtil.dismissDialod();
				}
			}

		}.start();
	}

	// Runs on the handler's thread and turns each result code into a toast and, for record
	// lookups, a switch to the record view.
	class CustomerHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case REQUEST_SERVER_FAILED:
				Toasts.makeText(mContext, RHelper.getStringResIDByName(
						mContext, "ppgame_sdk_customer_service_submit_question_failed"));
				break;
				
			// The server's own message is shown whenever it is non-empty, whatever the response
			// code was.
			case REQUEST_SERVER_SUCCEEDED:
				Reslut reslut = (Reslut) msg.obj;
				String message = reslut.getMessage();
				if (!StringUtil.isEmpty(message)) {
					Toasts.makeText(mContext, message);
				} else {
					Toasts.makeText(mContext, RHelper.getStringResIDByName(
							mContext, "ppgame_sdk_customer_service_submit_question_failed"));
				}

				break;

			// Switches to the record view even on failure, so the list shows whatever the adapter
			// last held, or nothing before the first successful load.
			case GET_QUESTION_FAILED:
				showRecordView();
				Toasts.makeText(mContext, RHelper.getStringResIDByName(
						mContext, "ppgame_sdk_customer_service_get_question_record_failed"));

				break;

			case HAVE_NOT_RECORD:
				showRecordView();
				Toasts.makeText(mContext,
						RHelper.getStringResIDByName(mContext,
								"ppgame_sdk_customer_service_have_not_question_record"));
				break;
				
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	// Hides the form and binds records to the list. The first call creates the adapter; later
	// calls swap the list into the existing adapter and refresh it, so the list keeps one adapter
	// for the fragment's life.
	public void initAndShowRecordView() {

		ppgame_sdk_layout_customer_service_surface.setVisibility(View.GONE);
		if (mRecordAdapter == null) {
			mRecordAdapter = new InterlocutionRecordAdapter(mContext, records);
			ppgame_sdk_customer_service_interlocution_record_list
					.setAdapter(mRecordAdapter);
		} else {
			mRecordAdapter.setList(records);
			mRecordAdapter.notifyDataSetChanged();
		}
	}

	// Posted only after a successful, non-empty record fetch; it binds the new records before
	// making the list visible.
	Runnable showRecordViewRunable = new Runnable() {

		@Override
		public void run() {
			initAndShowRecordView();
			showRecordView();

		}
	};

	// Builds the category adapter on the handler's thread. Item height is 100/ViewSize.H of the
	// screen height in float math: when heightPixels equals 2 × ViewSize.H, each item is 200 px.
	Runnable customerRunnable = new Runnable() {

		@Override
		public void run() {
			float item_h_scale = 100.0f / ViewSize.H;
			int itemHeight = (int) (item_h_scale * dm.heightPixels);
			adapter = new QuestionTypeAdapter(mContext, questionTypes,
					itemHeight);
			ppgame_sdk_question_type_list.setAdapter(adapter);
			LayoutUtil
					.setListViewHeightBasedOnChildren(ppgame_sdk_question_type_list);
			ppgame_sdk_question_type_list
					.setOnItemClickListener(new QuestionTypeItemListener());
		}
	};

	// Validates the form, showing a toast for the first problem found. Only on success does it
	// replace mQuestion: with typeId 3 and content "  help ", it builds Question(3, "help") and
	// returns true.
	public boolean checkUpSubmitIsLegal() {

		boolean result = false;
		if (typeId == -1) {
			Toasts.makeText(
					mContext,
					RHelper.getStringResIDByName(mContext,
							"ppgame_sdk_customer_service_please_select_question_type"));
		} else {
			String questionContent = ppgame_sdk_current_question_content_text
					.getText().toString().trim();
			if (StringUtil.isEmpty(questionContent)) {

				Toasts.makeText(
						mContext,
						RHelper.getStringResIDByName(mContext,
								"ppgame_sdk_customer_service_please_input_question_content"));
			} else {
				mQuestion = new Question(typeId, questionContent);
				result = true;
			}
		}

		return result;

	}

	// The clicked position indexes questionTypes directly, which lines up because customerRunnable
	// built the adapter from that same list.
	class QuestionTypeItemListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			QuestionType questionType = questionTypes.get(position);
			typeId = questionType.typeId;

			ppgame_sdk_current_question_title_text.setText(questionType.title);
			ppgame_sdk_surface_relative.setVisibility(View.GONE);
			updateListItemSelectState(position);
		}

	}

	// Clears the adapter's selection map and marks only the tapped row, then redraws. With three
	// rows keyed 0 to 2 and a tap on row 1, the map becomes {0:false, 1:true, 2:false}.
	public void updateListItemSelectState(Integer position) {
		HashMap<Integer, Boolean> map = adapter.getStateMap();

		for (int i = 0; i < map.size(); i++) {
			map.put(i, false);

		}
		map.put(position, true);
		adapter.notifyDataSetChanged();
	}

	// Holds the most recent JavaScript dialog so onDestroy can dismiss it.
	AlertDialog alertDialog;

	// Ids are resolved by name on each click. Both the record button and the surface record button
	// load the records.
	@Override
	public void onClick(View v) {
		if (v.getId() == RHelper.getIdResIDByName(mContext,
				"ppgame_sdk_show_surface_view_button")) {
			// isShown is true only when the panel and all its ancestors are visible, so a hidden
			// form also makes this branch show the panel.
			if (ppgame_sdk_surface_relative.isShown()) {
				ppgame_sdk_surface_relative.setVisibility(View.GONE);
			} else {
				ppgame_sdk_surface_relative.setVisibility(View.VISIBLE);
			}
		} else if (v.getId() == RHelper.getIdResIDByName(mContext,
				"ppgame_sdk_submit_question_button")) {
			if (checkUpSubmitIsLegal()) {
				submitIssues();
			}
		} else if (v.getId() == RHelper.getIdResIDByName(mContext,
				"ppgame_sdk_customer_check_question_record_button")) {
			getComQuestions();
		} else if (v.getId() == RHelper.getIdResIDByName(mContext,
				"title_previous")) {
			back();

		} else if (v.getId() == RHelper
				.getIdResIDByName(mContext,
						"ppgame_sdk_customer_surface_check_question_record_button")) {
			getComQuestions();
		}
	}

	// Back steps out of the record list first; only when the list is not showing does it finish
	// the hosting activity.
	private void back() {
		if (ppgame_sdk_customer_service_interlocution_record_list.isShown()) {
			hideRecordView();
		} else {
			getActivity().finish();
		}
	}

	private void hideRecordView() {
		ppgame_sdk_customer_service_interlocution_record_list
				.setVisibility(View.GONE);
		ppgame_sdk_layout_customer_service_surface.setVisibility(View.VISIBLE);
		mTitleView.mNameTextView.setText(RHelper.getStringResIDByName(mContext,
				"ppgame_sdk_customer_service_title"));
	}
	
	// Reverse of hideRecordView: it swaps the title to the record-list string, shows the list and
	// hides the form.
	private void showRecordView() {
		mTitleView.mNameTextView
		.setText(RHelper.getStringResIDByName(mContext,
				"ppgame_sdk_customer_service_record_list"));
		ppgame_sdk_customer_service_interlocution_record_list
		.setVisibility(View.VISIBLE);
		ppgame_sdk_layout_customer_service_surface.setVisibility(View.GONE);
	}
	
	// Scales each label, button and list through LayoutUtil against dm, so it depends on initView
	// setting dm first.
	private void layoutView() {
		LayoutUtil.resetText(ppgame_sdk_customer_server_text, mContext,
				new Size(0f, 0f), 30, dm);
		LayoutUtil.resetText(ppgame_sdk_customer_role_name_text, mContext,
				new Size(0f, 0f), 30, dm);
		LayoutUtil.resetText(ppgame_sdk_customer_user_name_text, mContext,
				new Size(0f, 0f), 30, dm);
		LayoutUtil.resetText(ppgame_sdk_comstomer_qq_text, mContext, new Size(
				0f, 0f), 30, dm);

		LayoutUtil.resetText(ppgame_sdk_current_question_title_text, mContext,
				new Size(0f, 0f), 30, dm);

		LayoutUtil.resetText(ppgame_sdk_current_question_content_text,
				mContext, new Size(0f, 250f), 30, dm);

		LayoutUtil.resetButtonSize(ppgame_sdk_show_surface_view_button,
				mContext, new Size(80f, 100f), 0, dm);
		LayoutUtil.resetButtonSize(
				ppgame_sdk_customer_check_question_record_button, mContext,
				new Size(200f, 75f), 28, dm);
		LayoutUtil.resetButtonSize(ppgame_sdk_submit_question_button, mContext,
				new Size(0f, 95f, 85, 0, 0, 0), 34, dm);

		LayoutUtil.resetViewByRelativeParent(ppgame_sdk_surface_listbg_view,
				new Size(0f, 300f), dm, false);

		LayoutUtil.resetViewByRelativeParent(ppgame_sdk_question_type_list,
				new Size(0f, 380f), dm, false);
	}

	// Builds a customer-service URL from the "customer_url" property plus game and device
	// parameters. With a null list that URL is loaded directly. Otherwise list must hold the
	// server name at index 0 and the role at index 1; these, with user details, are appended, and
	// the result is URL-encoded and passed as redirect_url to the "deposit_head_url" page, along
	// with common params, the token and a signature. Any failure is only printed.
	public void showWeb(WebView webView, ArrayList<String> list) {

		try {
			WebUtil webUtil = new WebUtil();
			Properties prop = webUtil.getProperties(mContext);
			String head_url = prop.getProperty("deposit_head_url");
			String game = getString(RHelper.getStringResIDByName(mContext,
					"com_7725_sdkProtocolGame"));
			String phone_type = WebUtil.getPhoneType();
			String phone_key = WebUtil.getPhoneId(mContext);
			String phone_sys = WebUtil.getSystemNum();

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("game", game);
			map.put("phone_type", phone_type);
			map.put("phone_sys", phone_sys);
			map.put("phone_key", phone_key);

			String customer_frist_url = prop.getProperty("customer_url");
			String url = webUtil.connectUrl(customer_frist_url, map);

			if (list == null) {
				webView.loadUrl(url);
			} else {

				long apiTime = WebUtil.getAPISystemTime(mContext);
				long deltaTime = System.currentTimeMillis() / 1000;
				if (apiTime != 0) {
					deltaTime = deltaTime + (apiTime - deltaTime);
				}

				// The map is reused, so after the clear the second query carries only these four
				// user fields.
				map.clear();
				UserManager mUserManager = new UserManager(mContext, null);
				HashMap<String, Object> userMap = mUserManager.getUserParams();

				map.put("servername", list.get(0));
				map.put("uid", userMap.get("nickname"));
				map.put("username", userMap.get("username"));
				map.put("role", list.get(1));

				String login_cache_url = webUtil.connectUrl(url, map);
				// Encoding keeps the whole inner URL, including its own query string, as the value
				// of one redirect_url parameter.
				String customer_second_url = URLEncoder.encode(login_cache_url,
						"UTF-8");
				
				map.clear();

				// map now refers to the map returned by addCommon; the earlier clear affected only
				// the old map.
				map = UserManager.addCommon(mContext);
				map.put("username", userMap.get("username"));
				map.put("timestamp", userMap.get("timestamp"));
				map.put("accesstoken", userMap.get("accesstoken"));
				map.put("redirect_url", customer_second_url);
				// The signature is computed from the map as it stands, so it has to be added last;
				// a parameter added after this line would not be covered by it.
				map.put("sign", SignUtils.getSign(mContext, map));

				String cache_url = webUtil.connectUrl(head_url, map);
				webView.loadUrl(cache_url);
			}

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	// Bridge object whose closeButton finishes the hosting activity; mContext must be an Activity
	// for the cast to work.
	public class JsInterface {

		JsInterface() {

		}

		public void closeButton() {
			((Activity) mContext).finish();
		}
	}

	// Shows JavaScript confirm and alert prompts as native dialogs. Returning true tells the
	// WebView the prompt is handled, and because each JsResult must be confirmed or cancelled, the
	// dialogs are non-cancelable so that only a button can close them.
	class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				final JsResult result) {
			alertDialog = new AlertDialog.Builder(mContext)
					.setMessage(message)
					.setPositiveButton(
							mContext.getString(RHelper.getStringResIDByName(
									mContext, "ppgame_sdk_text_sure")),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									result.confirm();
								}
							})
					.setNegativeButton(
							mContext.getString(RHelper.getStringResIDByName(
									mContext, "ppgame_sdk_text_cancel")),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									result.cancel();
								}
							}).create();
			alertDialog.setCancelable(false);
			alertDialog.show();

			return true;
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			alertDialog = new AlertDialog.Builder(mContext)
					.setMessage(message)
					.setPositiveButton(
							mContext.getString(RHelper.getStringResIDByName(
									mContext, "ppgame_sdk_text_sure")),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									result.confirm();
								}
							}).create();
			alertDialog.setCancelable(false);
			alertDialog.show();
			return true;
		}
	}

	// Shows the given loading layout from the start of each page load until it finishes.
	public class MyWebViewClient extends WebViewClient {

		LinearLayout loadingLinearLayout;

		public MyWebViewClient(LinearLayout loadingLinearLayout) {
			this.loadingLinearLayout = loadingLinearLayout;
		}

		/**
		 * Loads each followed link in this same WebView and returns true so no other app opens it.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			view.loadUrl(url);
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

		/**
		 * Replaces the failed page with a bundled error page; that load fires onPageStarted and
		 * onPageFinished like any other.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			view.loadUrl("file:///android_asset/html/error/error.html");
		}

	}

	// Reports the back press as handled only when the record list was open and has been closed;
	// otherwise the superclass decides.
	@Override
	public boolean onBackPressed(boolean back) {
		boolean handled = false;
		if (ppgame_sdk_customer_service_interlocution_record_list.isShown()) {
			hideRecordView();
			handled = true;
		}
		return super.onBackPressed(handled);
	}

	// Closes any JavaScript dialog still showing when the fragment is destroyed.
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();

	}

}
