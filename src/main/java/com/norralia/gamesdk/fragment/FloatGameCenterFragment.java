/*
 * Shows recommended games above a pager of advertisements: a grid in landscape, a list in
 * portrait. onCreateView binds adapters to the shared lists _mGameArrayLists and mAdViews, shows a
 * loading dialog, and starts two worker threads. RecommendGameRunnable fetches games and
 * AdRunnable fetches ads. Each posts its UI update to handler on the main thread, then sets its
 * finish flag in finally. Whichever worker sees both flags set dismisses the dialog. Tapping a
 * game or an ad opens FloatDetailMainActivity, except JUMP ads, which open their link with an
 * ACTION_VIEW intent.
 */
package com.norralia.gamesdk.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norralia.gamesdk.adapter.FloatGameCenterAdapter;
import com.norralia.gamesdk.adapter.MyViewPagerAdapter;
import com.norralia.gamesdk.entity.Advertisement;
import com.norralia.gamesdk.entity.RecommendGame;
import com.zallavel.downloadmanager.bean.Size;
import com.norralia.gamesdk.floats.FloatDetailMainActivity;
import com.norralia.gamesdk.log.Print;
import com.norralia.gamesdk.manager.GameManager;
import com.norralia.gamesdk.util.DialogUtil;
import com.zallavel.downloadmanager.util.LayoutUtil;
import com.norralia.gamesdk.util.RHelper;
import com.norralia.gamesdk.util.ResoureUtils;
import com.norralia.gamesdk.util.ScreenUtils;
import com.norralia.gamesdk.view.ImproveGridView;
import com.zallavel.downloadmanager.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;

public class FloatGameCenterFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	/**
	 * Ad type whose link is opened with ACTION_VIEW. Any other non-empty type opens the detail
	 * screen by alias.
	 */
	private static final String JUMP = "2";
	private FloatGameCenterAdapter _mAdapter;
	/**
	 * Backing list shared with the adapter. It is changed only inside runnables posted to handler,
	 * and onItemClick indexes it by position.
	 */
	private ArrayList<RecommendGame> _mGameArrayLists = new ArrayList<RecommendGame>();

	ViewPager mAdViewPager;
	TitleView mTitleView;
	LinearLayout mMoreGameLinearLayout;
	Button mMoreGameButton;
	LinearLayout game_center_top;


	ImproveGridView mImproveGridView;
	ListView mImproveListView;

	DisplayMetrics dm;

	GameManager mGameManager;
	DialogUtil _mDialogUtil;

	/**
	 * Created during field initialization on the main thread, so runnables posted from the workers
	 * run there.
	 */
	Handler handler = new Handler();

	/**
	 * Incremented by each loader's UI update and reset to 0 when it reaches 2.
	 */
	int gameFinishCount;

	/**
	 * One horizontal LinearLayout per pager page. AdRunnable appends to it, and mPagerAdapter
	 * reads it.
	 */
	ArrayList<LinearLayout> mAdViews = new ArrayList<LinearLayout>();
	MyViewPagerAdapter mPagerAdapter;
	
	/**
	 * volatile so each worker's finally block sees the flag written by the other thread. Both
	 * flags are set after posting, so the dialog can close before the posted updates run.
	 */
	volatile boolean isAdvertLoadFinish = false;
	volatile boolean isGameListLoadFinish = false;
	/**
	 * Written on AdRunnable's worker thread, then read by its posted runnable and by ad click
	 * listeners, which index it by view tag.
	 */
	ArrayList<Advertisement> advertList = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(RHelper.getLayoutResIDByName(mContext, "ppgame_sdk_fragment_game_center"), container, false);
		// Orientation is read once here; it decides grid or list and how many ads share a pager
		// page.
		int orientation = ScreenUtils.getScreenOrientation(mContext);
		findView(view, orientation);
		initView(view, orientation);
		// _mDialogUtil is created inside initView, so the dialog can only be shown after initView
		// and must be shown before the loaders start.
		_mDialogUtil.showLoadingDialod();
		addRecommendGameData(orientation);
		addAdData(orientation);
		
		
		return view;
	}

	private void findView(View view, int orientation) {
		mAdViewPager = (ViewPager) view.findViewById(RHelper.getIdResIDByName(mContext, "game_center_ad"));

		mTitleView = (TitleView) view.findViewById(RHelper.getIdResIDByName(mContext, "game_center_title"));
		mTitleView.mNameTextView.setText(RHelper.getStringResIDByName(mContext, "ppgame_sdk_recommend_game"));

		mMoreGameLinearLayout = (LinearLayout) view.findViewById(RHelper.getIdResIDByName(mContext, "root"));
		mMoreGameButton = (Button) mMoreGameLinearLayout.findViewById(RHelper.getIdResIDByName(mContext, "more_game"));

		// Only one of the grid and list is looked up; the other field stays null. Code touching
		// them must branch on the same orientation.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mImproveGridView = (ImproveGridView) view.findViewById(RHelper.getIdResIDByName(mContext, "game_center_grid"));
		} else {
			Print.out("mImproveListView");
			mImproveListView = (ListView) view.findViewById(RHelper.getIdResIDByName(mContext, "game_center_list"));
		}

		game_center_top = (LinearLayout) view.findViewById(RHelper.getIdResIDByName(mContext, "game_center_top"));
	}

	/*
	 * 初始化界面
	 */
	private void initView(View view, final int orientation) {

		dm = this.getResources().getDisplayMetrics();
		mGameManager = new GameManager(mContext, handler);

		// The pager adapter wraps mAdViews itself, so pages added later appear after
		// notifyDataSetChanged.
		mAdViewPager.setAdapter(mPagerAdapter = new MyViewPagerAdapter(mAdViews));

		// 根据屏幕方向判断选择网格还是列表
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mImproveGridView.setVisibility(View.VISIBLE);
			mImproveGridView.setFocusable(false);
			mImproveGridView.setAdapter(_mAdapter = new FloatGameCenterAdapter(_mGameArrayLists, mContext, dm));

			mImproveGridView.setOnItemClickListener(this);// 监听条目点击
		} else {
			mImproveListView.setVisibility(View.VISIBLE);
			mImproveListView.setFocusable(false);
			mImproveListView.setAdapter(_mAdapter = new FloatGameCenterAdapter(_mGameArrayLists, mContext, dm));
			mImproveListView.setOnItemClickListener(this);// 监听条目点击
		}

		_mDialogUtil = new DialogUtil(mContext);
		// Only the height is taken from the "GAMELIST_PAGE_H" resource; the width passed is 0f.
		LayoutUtil.resetViewByRelativeParent(game_center_top, new Size(0f, ResoureUtils.getViewSizeFromResoure(mContext, "GAMELIST_PAGE_H")), dm, false);

		// 更多游戏按钮
		mMoreGameButton.setClickable(true);
		// Each tap re-runs the game loader, whose results are appended with addAll, so repeated
		// taps add entries rather than replacing them.
		mMoreGameButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addRecommendGameData(orientation);
			}
		});

	}

	// 加载推荐游戏列表
	private void addRecommendGameData(int orientation) {
		new Thread(new RecommendGameRunnable()).start();
	}
	
	private void addAdData(int orientation){
		new Thread(new AdRunnable(orientation)).start();
	}

	/**
	 * 网格列表点击
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// position indexes _mGameArrayLists directly because the adapter is built over that same
		// list. Request code 10020 is also used for ad detail launches.
		RecommendGame recommendGame = _mGameArrayLists.get(position);
		Intent intent = new Intent(mContext, FloatDetailMainActivity.class);
		intent.putExtra("type", "gameDetail");
		intent.putExtra("game", recommendGame);
		startActivityForResult(intent, 10020);

	}

	/**
	 * 释放掉加载的图片
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// _mAdapter is assigned in both orientation branches of initView, so it is set here once
		// the view was created.
		_mAdapter.cleanImageCache();
	}

	/**
	 * 应用程序恢复
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 应用程序暂停
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

	

	private class AdRunnable implements Runnable {
		/**
		 * Single-element final arrays filled by orientation: landscape fits 4 ads per page with
		 * 5dp margins, portrait fits 2 with 8dp.
		 */
		final int visibleNum[] = new int[1];
		final int paddingSize[] = new int[1];

		public AdRunnable(final int orientation) {
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				visibleNum[0] = 4;
				paddingSize[0] = ScreenUtils.dp2px(mContext, 5.0f);
			} else {
				visibleNum[0] = 2;
				paddingSize[0] = ScreenUtils.dp2px(mContext, 8.0f);
			}
		}

		@Override
		public void run() {
			try {
				advertList = mGameManager.getAdList();
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (advertList != null) {
							LinearLayout linearLayout = null;
							int len = advertList.size();
							for (int i = 0; i < len; i++) {
								// A new page starts at each multiple of visibleNum. With 5 ads in
								// portrait, i = 0, 2 and 4 start pages, giving pages of 2, 2 and 1
								// ads. In landscape the same ads give pages of 4 and 1.
								if (i % visibleNum[0] == 0) {
									linearLayout = new LinearLayout(mContext);
									linearLayout.setOrientation(LinearLayout.HORIZONTAL);
									if (linearLayout != null) {
										mAdViews.add(linearLayout);
									}
								}
								Advertisement advertisement = advertList.get(i);
								ImageView imageView = new ImageView(mContext);
								mImageLoader.DisplayImage(advertisement.image, imageView);

								// The tag holds the index into advertList, so the click listener
								// can find the ad it belongs to.
								imageView.setTag(i);
								// 通过设置tag点击监听，判断不同的事件。
								imageView.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										int position = ((Integer) v.getTag()).intValue();
										Advertisement advert = advertList.get(position);
										String type = advert.type;
										// A null or empty type makes the click do nothing.
										if (type != null && !"".equals(type)) {
											if (JUMP.equals(type)) {
												String link = advert.link;
												Uri uri = Uri.parse(link);
												Intent jumpIntent = new Intent(Intent.ACTION_VIEW, uri);
												startActivity(jumpIntent);
											} else {
												Intent intent = new Intent(mContext, FloatDetailMainActivity.class);
												intent.putExtra("type", "gameDetail");
												intent.putExtra("alias", advert.alias);
												startActivityForResult(intent, 10020);
											}
										}
									}
								});

								// Width 0 with weight 1 splits the row evenly among its ads.
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
								params.weight = 1;
								// Each image gets paddingSize on both sides, so neighbouring ads
								// sit twice that far apart.
								params.leftMargin = paddingSize[0];
								params.rightMargin = paddingSize[0];
								linearLayout.addView(imageView, params);
							}
							// The pager is refreshed once, after all pages are built.
							mPagerAdapter.notifyDataSetChanged();
							_mAdapter.notifyDataSetChanged();
							gameFinishCount++;
							if (gameFinishCount == 2) {
								gameFinishCount = 0;
							}
							
						}

					}

				});
			} catch (Exception e) {
				e.printStackTrace();
			} finally{
				// Runs even when getAdList throws, so a failed load still lets the dialog close.
				// The dismiss call then happens on this worker thread.
				isAdvertLoadFinish = true;
				if(isAdvertLoadFinish && isGameListLoadFinish){
					_mDialogUtil.dismissDialod();
				}
			}

		}
	}

	private class RecommendGameRunnable implements Runnable {
		@Override
		public void run() {
			try {
				final HashMap<String, Object> result = mGameManager.getGameList();
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							ArrayList<RecommendGame> games = (ArrayList<RecommendGame>) result.get("gameList");
							if (games.size() > 0) {
								// New games are appended, not replacing earlier results, which is
								// how the more-games button extends the list.
								_mGameArrayLists.addAll(games);
							}
							_mAdapter.notifyDataSetChanged();
							gameFinishCount++;
							if (gameFinishCount == 2) {
								gameFinishCount = 0;
							}
							
						}
					}

				});

			} catch (Exception e) {
				e.printStackTrace();
			} finally{
				// Runs even when getGameList throws, so the dialog can close whichever loader
				// finishes last or fails.
				isGameListLoadFinish = true;
				if(isAdvertLoadFinish && isGameListLoadFinish){
					_mDialogUtil.dismissDialod();
				}
			}
		}
	}

	

}
