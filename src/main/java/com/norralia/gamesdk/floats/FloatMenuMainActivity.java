/*
 * Hosts a four-tab floating menu where each tab keeps its own stack of fragments, all shown in one
 * shared container. onCreate must call initData, setupView and initializeTabs in that order,
 * because the tab views are built from the arrays and stacks, and tabs can only be added after the
 * TabHost is set up. Tab switches go through the listener, which highlights the tab and creates
 * each tab's root fragment on first visit through pushFragments. Deeper pages are pushed the same
 * way and popped by the back key, and activity results go to the current tab's top fragment.
 */
package com.norralia.gamesdk.floats;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.norralia.gamesdk.fragment.BackHandledFragment;
import com.norralia.gamesdk.fragment.BaseFragment;
import com.norralia.gamesdk.fragment.FloatCustomerServiceFragment;
import com.norralia.gamesdk.fragment.FloatFansFragment;
import com.norralia.gamesdk.fragment.FloatGameCenterFragment;
import com.norralia.gamesdk.fragment.FloatUserCenterFragment;
import com.norralia.gamesdk.interfa.BackHandledInterface;
import com.norralia.gamesdk.log.Print;
import com.norralia.gamesdk.util.RHelper;
import com.norralia.gamesdk.util.ScreenUtils;
import com.norralia.gamesdk.util.Toasts;
import com.zallavel.downloadmanager.view.ViewSize;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class FloatMenuMainActivity extends FragmentActivity implements BackHandledInterface {
	/**
	 * Intent extra giving the tab selected at launch, 0 to 3; when absent, tab 0 is used.
	 */
	public final static String TAB_INDEX = "index";

	/**
	 * Set by fragments through setSelectedFragment; when present, it gets the first chance to
	 * consume the back key.
	 */
	private BackHandledFragment mBackHandedFragment; //接口

	private static final String _TAB_A = "tab_a_identifier";
	private static final String _TAB_B = "tab_b_identifier";
	private static final String _TAB_C = "tab_c_identifier";
	private static final String _TAB_D = "tab_d_identifier";

	private TabHost _mTabHost;
	/**
	 * Maps each tab tag to its page stack; the top element is the page currently shown for that
	 * tab.
	 */
	private HashMap<String, Stack<Fragment>> _mStacks;
	/**
	 * Written by the tab listener; popFragments, onBackPressed and onActivityResult use it to pick
	 * a stack from _mStacks.
	 */
	String mCurrentTab;
	int[] mDrawableIds;  // tab icon
	int[] mBackground;  // tab background
	String[] mTags;  // tab identify
	String[] mTabNames;
	Context mContext = this;

	/**
	 * Filled by createTabView in tab order, so index i always matches mTags[i]; updateTab and
	 * resetTab depend on this.
	 */
	List<ImageView> mWidgetImageList = new ArrayList<ImageView>();
	List<TextView> mWidgetTextList = new ArrayList<TextView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		setupView();
		initializeTabs();
	}

	private void setupView() {
		setContentView(RHelper.getLayoutResIDByName(mContext, "ppgame_sdk_float_menu"));
		_mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		_mTabHost.setup();
		_mTabHost.setOnTabChangedListener(listener);
	}

	private void initData() {

		mDrawableIds = new int[]{
				RHelper.getDrawableResIDByName(mContext, "ppgame_sdk_button_game_center"),
				RHelper.getDrawableResIDByName(mContext, "ppgame_sdk_button_strategy"),
				RHelper.getDrawableResIDByName(mContext, "ppgame_sdk_button_fans"),
				RHelper.getDrawableResIDByName(mContext, "ppgame_sdk_button_user_center")
		};

		mBackground = new int []{
				RHelper.getDrawableResIDByName(mContext, "ppgame_sdk_button_game_center_bg"),
				RHelper.getDrawableResIDByName(mContext, "ppgame_sdk_button_customer_service_bg"),
				RHelper.getDrawableResIDByName(mContext, "ppgame_sdk_button_fans_bg"),
				RHelper.getDrawableResIDByName(mContext, "ppgame_sdk_button_account_bg")
		};

		mTags = new String[]{ _TAB_A, _TAB_B, _TAB_C, _TAB_D };

		mTabNames = new String[]{mContext.getString(RHelper.getStringResIDByName(mContext, "ppgame_tab_game_center")),
				mContext.getString(RHelper.getStringResIDByName(mContext, "ppgame_tab_strategy")),
				mContext.getString(RHelper.getStringResIDByName(mContext, "ppgame_tab_funs")),
				mContext.getString(RHelper.getStringResIDByName(mContext, "ppgame_tab_user_center"))
		};

		_mStacks = new HashMap<String, Stack<Fragment>>();
		int len = mTags.length;
		for (int i = 0; i < len; i++) {
			// Every tag gets an empty stack up front, so _mStacks.get(tag) never returns null for
			// the four tags.
			_mStacks.put(mTags[i], new Stack<Fragment>());
		}
	}

	private void initializeTabs() {

		// TabHost.addTab selects tab 0 by itself while mCurrentTab is -1, which would fire the
		// listener too early; setting the private field to 0 first stops that.
		try {
			Field idcurrent = _mTabHost.getClass().getDeclaredField("mCurrentTab");
			idcurrent.setAccessible(true);
			idcurrent.setInt(_mTabHost, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		int len = mDrawableIds.length;
		for (int i = 0; i < len; i++) {
			TabHost.TabSpec spec = _mTabHost.newTabSpec(mTags[i]);
			// Every tab returns the same realtabcontent container, because the pages come from
			// fragments rather than from tab contents.
			spec.setContent(new TabHost.TabContentFactory() {
				@Override
				public View createTabContent(String tag) {
					return findViewById(RHelper.getIdResIDByName(mContext, "realtabcontent"));
				}
			});
			spec.setIndicator(createTabView(i));
			_mTabHost.addTab(spec);

		}

		// Resetting to -1 makes setCurrentTab treat any index, including 0, as a change, so the
		// listener runs and creates the first page.
		try {
			Field idcurrent = _mTabHost.getClass().getDeclaredField("mCurrentTab");
			idcurrent.setAccessible(true);
			idcurrent.set(_mTabHost, -1);

			// An index outside 0..3 makes mTags[index] throw, which is caught, shows a hint and
			// closes the activity.
			int index = this.getIntent().getIntExtra(TAB_INDEX, 0);
			_mTabHost.setCurrentTab(index);
			updateTab(mTags[index]);
		} catch (Exception e) {
			e.printStackTrace();
			Toasts.makeText(mContext, RHelper.getStringResIDByName(mContext, "p7725_sdk_exception_hint"));
			finish();
		}
	}

	private View createTabView(int i) {
		View view = LayoutInflater.from(this).inflate(RHelper.getLayoutResIDByName(mContext, "ppgame_sdk_flout_menu_tabs"), null);
		LinearLayout tabsLayout = (LinearLayout) view.findViewById(RHelper.getIdResIDByName(mContext, "tabsLayout"));
		tabsLayout.setBackgroundResource(mBackground[i]);

		ImageView iv = (ImageView) view.findViewById(RHelper.getIdResIDByName(mContext, "tab_icon"));

		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// ViewSize.W and ViewSize.H are used as a reference size, 720 wide in portrait and 1280
		// wide in landscape; when the current orientation doesn't match, they are swapped.
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (ViewSize.W != 720) {
				float temp = ViewSize.W;
				ViewSize.W = ViewSize.H;
				ViewSize.H = temp;
			}
		} else if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (ViewSize.W != 1280) {
				float temp = ViewSize.W;
				ViewSize.W = ViewSize.H;
				ViewSize.H = temp;
			}
		}

		// The icon keeps a 48.5 by 48 size on the reference screen, scaled to the real one; with a
		// 1280x720 reference on a 1920x1080 display, width is 1920*48.5/1280 = 72 and height is
		// 1080*48/720 = 72.
		float w_scale = 48.5f / ViewSize.W;
		float h_scale = 48.0f / ViewSize.H;
		int win_h = (int) (dm.heightPixels * h_scale);
		int win_w = (int) (dm.widthPixels * w_scale);
		iv.getLayoutParams().height = win_h;
		iv.getLayoutParams().width = win_w;

		mWidgetImageList.add(iv);

		iv.setBackgroundResource(mDrawableIds[i]);
		iv.setTag(mTags[i]);

		TextView tab_text = (TextView) view.findViewById(RHelper.getIdResIDByName(mContext, "tab_text"));
		ScreenUtils screenUtils = new ScreenUtils();
		screenUtils.resetTextSize(mContext, dm, tab_text, 24.0f);

		tab_text.setText(mTabNames[i]);
		mWidgetTextList.add(tab_text);

		return view;
	}

	TabHost.OnTabChangeListener listener = new TabHost.OnTabChangeListener() {
		@Override
		public void onTabChanged(String tabId) {
			mCurrentTab = tabId;
			updateTab(tabId);

			//此方法为点击底部tab时候切换fragment
			if (_mStacks.get(tabId).size() == 0) {
				if (tabId.equals(_TAB_A)) {
					pushFragments(tabId, new FloatGameCenterFragment(), false, true);
				} else if (tabId.equals(_TAB_B)) {
					pushFragments(tabId, new FloatCustomerServiceFragment(), false, true);
				} else if (tabId.equals(_TAB_C)) {
					pushFragments(tabId, new FloatFansFragment(), false, true);
				} else if (tabId.equals(_TAB_D)) {
					pushFragments(tabId, new FloatUserCenterFragment(), false, true);
				}
			} else {
				// On a later visit the tab's existing top page is shown again, with nothing
				// pushed.
				pushFragments(tabId, _mStacks.get(tabId).lastElement(), false, false);
			}

		}
	};

	// tab切换
	private void updateTab(String tabId) {

		// All tabs are first reset to their normal icon and text colour, so exactly one tab ends
		// up highlighted.
		resetTab();

		if (tabId.equals(_TAB_A)) {
			mWidgetImageList.get(0).setBackgroundResource(RHelper.getDrawableResIDByName(mContext, "ppgame_sdk_tools_bar_icon_gamecenter_on"));
			mWidgetTextList.get(0).setTextColor(getResources().getColor(RHelper.getColorResIDByName(mContext, "ppgame_sdk_tab_text_color_selected")));
		} else if (tabId.equals(_TAB_B)) {
			mWidgetImageList.get(1).setBackgroundResource(RHelper.getDrawableResIDByName(mContext, "ppgame_sdk_tools_bar_icon_customer_service_on"));
			mWidgetTextList.get(1).setTextColor(getResources().getColor(RHelper.getColorResIDByName(mContext, "ppgame_sdk_tab_text_color_selected")));

		} else if (tabId.equals(_TAB_C)) {
			mWidgetImageList.get(2).setBackgroundResource(RHelper.getDrawableResIDByName(mContext, "ppgame_sdk_tools_bar_icon_fans_on"));
			mWidgetTextList.get(2).setTextColor(getResources().getColor(RHelper.getColorResIDByName(mContext, "ppgame_sdk_tab_text_color_selected")));

		} else if (tabId.equals(_TAB_D)) {
			mWidgetImageList.get(3).setBackgroundResource(RHelper.getDrawableResIDByName(mContext, "ppgame_sdk_tools_bar_icon_account_on"));
			mWidgetTextList.get(3).setTextColor(getResources().getColor(RHelper.getColorResIDByName(mContext, "ppgame_sdk_tab_text_color_selected")));
		}
	}

	// tab of all reset
	private void resetTab() {
		int len = mTags.length;
		// The size checks skip the reset until all four tab views exist.
		if (mWidgetImageList.size() == len) {

			for (int i = 0; i < len; i++) {
				mWidgetImageList.get(i).setBackgroundResource(mDrawableIds[i]);
			}

		}

		if (mWidgetTextList.size() == len) {

			for (int i = 0; i < len; i++) {
				mWidgetTextList.get(i).setTextColor(getResources().getColor(RHelper.getColorResIDByName(mContext, "ppgame_sdk_tab_text_color")));
			}

		}
	}

	/**
	 * About detailed page of embedded fragments on the button page, you can achieve this: stack management
	 *
	 * @param tag         of TabHost
	 * @param fragment    need open fragment
	 * @param shouldAnim  whether animation
	 * @param shouldAdd   whether need to add to the stack
	 */
	public void pushFragments(String tag, Fragment fragment,
			boolean shouldAnim, boolean shouldAdd) {

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();

		// The top page of every tab is hidden, so only the fragment handled below stays visible.
		for (int i = 0; i < mTags.length; i++) {
			Stack<Fragment> stack = _mStacks.get(mTags[i]);
			if (stack.size() > 0) {
				Fragment topFragment = stack.lastElement();
				ft.hide(topFragment);
			}
		}

		// Without adding, the fragment must already be in the manager, for example a stack's
		// current top.
		if (!shouldAdd) {
			ft.show(fragment);

		} else {
			_mStacks.get(tag).push(fragment);

			ft.add(RHelper.getIdResIDByName(mContext, "realtabcontent"), fragment);
		}

		ft.commit();
	}

	/**
	 * So back to the previous page
	 */
	public void popFragments() {
		// The page below the top is read before popping, so it can be shown once the top is
		// removed.
		Fragment fragment = _mStacks.get(mCurrentTab).elementAt(_mStacks.get(mCurrentTab).size() - 2);
		Fragment top = _mStacks.get(mCurrentTab).pop();

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.remove(top);
		ft.show(fragment);
		ft.commit();
	}

	@Override
	public void onBackPressed() {//监听返回键
		// Back is handled in this order: the selected back-handled fragment, then the current
		// tab's top page. When that page accepts and it is the tab's only page, the activity
		// closes; otherwise one page is popped.
		if (mBackHandedFragment != null && mBackHandedFragment.onBackPressed(true)) {
			Print.out("mBackHandedFragment");
		} else if (((BaseFragment) _mStacks.get(mCurrentTab).lastElement()).onBackPressed(true)) {
			if (_mStacks.get(mCurrentTab).size() == 1) {
				super.onBackPressed();
			} else {
				popFragments();
			}
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Forwards the result to the top fragment of the current tab.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Result code 10021 closes this menu; 10022 reloads the user-center tab's top page.
		if (resultCode == 10021) {//关闭主界面
			((Activity) mContext).finish();
		}
		if (resultCode == 10022) {//重新刷新用户中心
			((FloatUserCenterFragment) _mStacks.get(_TAB_D).lastElement()).initView();
		}

		// A tab with no pages has nothing to receive the result; otherwise only the low 16 bits of
		// requestCode are passed on, so 0x10005 becomes 5.
		if (_mStacks.get(mCurrentTab).size() == 0) {
			return;
		}

		// support-v4 tags a fragment's request code with the fragment index in the high bits.
		_mStacks.get(mCurrentTab).lastElement().onActivityResult(requestCode & 0xffff, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The floating button manager is paused while this menu is showing, and resumed only when
		// the menu is destroyed, not in onPause.
		FloatManager.onPause();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		FloatManager.onResume();
	}

	/**
	 * Called by fragments to register the one that should see the back key first.
	 */
	@Override
	public void setSelectedFragment(BackHandledFragment selectedFragment) {
		this.mBackHandedFragment = selectedFragment;
	}
}
