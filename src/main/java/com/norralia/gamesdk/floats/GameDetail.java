/*
 * Builds a game detail screen inside the given activity: it replaces the activity's content view,
 * binds child views by resource name, scales them from the display metrics and fills them from a
 * RecommendGame. The game comes either directly from the caller or, by alias, from GameManager on
 * a worker thread, whose result is posted back through _handler. The download button queues a
 * download and reports the record on another thread once it finishes. Construct it on a thread
 * with a Looper, normally the UI thread, since _handler binds to the constructing thread.
 */
package com.norralia.gamesdk.floats;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zallavel.downloadmanager.bean.Game;
import com.zallavel.downloadmanager.callback.DownloadedCallBack;
import com.zallavel.downloadmanager.manager.DownloadManager;
import com.zallavel.downloadmanager.util.ToastUtil;
import com.norralia.gamesdk.ShareBoardActivity;
import com.norralia.gamesdk.drawableCache.ImageLoader;
import com.norralia.gamesdk.entity.RecommendGame;
import com.zallavel.downloadmanager.bean.Size;
import com.norralia.gamesdk.manager.GameManager;
import com.norralia.gamesdk.util.CheckNetUtils;
import com.norralia.gamesdk.util.DialogUtil;
import com.zallavel.downloadmanager.util.LayoutUtil;
import com.norralia.gamesdk.util.RHelper;
import com.norralia.gamesdk.util.ResoureUtils;
import com.norralia.gamesdk.util.ScreenUtils;
import com.zallavel.downloadmanager.view.TitleView;

import java.util.ArrayList;

public class GameDetail {
	Activity activity;
	DisplayMetrics dm;
	/**
	 * Bound to the Looper of the constructing thread; GameDetailData posts its view updates
	 * through it so they run there.
	 */
	Handler _handler = new Handler();
	ImageLoader imageLoader;
	GameManager gameManager;

	TitleView mTitleView;
	HorizontalScrollView mPictureHorizontalScrollView;
	LinearLayout mPictureLinearLayout;
	ImageView mIconImageView;
	TextView mNameTextView;
	RatingBar mGoodRatingBar;
	TextView mdownloadTotalTextView;
	TextView mSizeTextView;
	Button mDownloadButton;
	TextView mDetailTextView;
	TextView mDetailTitleText;
	Button mInviteFriendButton;

	/**
	 * The layout is set and bound first, then GameDetailData shows a loading dialog and resizes
	 * views on this thread before its worker thread fetches the game.
	 */
	public GameDetail(Context context, Handler handler, String alias) {
		activity = (Activity) context;

		imageLoader = new ImageLoader(activity);
		dm = activity.getResources().getDisplayMetrics();
		gameManager = new GameManager(context, handler);
		findView(activity);

		new Thread(new GameDetailData(activity, alias, imageLoader,
				gameManager)).start();
	}

	/**
	 * Everything runs synchronously on the calling thread, after findView so the view fields are
	 * set.
	 */
	public GameDetail(Context context, Handler handler, RecommendGame _game) {
		activity = (Activity) context;

		imageLoader = new ImageLoader(activity);
		dm = activity.getResources().getDisplayMetrics();
		gameManager = new GameManager(context, handler);

		findView(activity);

		initView(activity, _game, imageLoader);
	}

	/**
	 * Calls setContentView, replacing the activity's previous content; later methods rely on the
	 * fields bound here, so both constructors call this first.
	 */
	private void findView(Activity activity) {
		activity.setContentView(RHelper.getLayoutResIDByName(activity,"ppgame_sdk_view_game_detail"));
		
		mPictureHorizontalScrollView = (HorizontalScrollView) activity.findViewById(RHelper.getIdResIDByName(activity,"game_detail_show_picture"));
		mPictureLinearLayout = (LinearLayout) activity.findViewById(RHelper.getIdResIDByName(activity,"game_detail_pictures"));
		mIconImageView = (ImageView) activity.findViewById(RHelper.getIdResIDByName(activity,"game_list_icon"));
		mNameTextView = (TextView) activity.findViewById(RHelper.getIdResIDByName(activity,"game_list_name"));
		mGoodRatingBar = (RatingBar) activity.findViewById(RHelper.getIdResIDByName(activity,"game_list_good"));
		mdownloadTotalTextView = (TextView) activity.findViewById(RHelper.getIdResIDByName(activity,"game_list_download_total"));
		mSizeTextView = (TextView) activity.findViewById(RHelper.getIdResIDByName(activity,"game_list_size"));
		mDownloadButton = (Button) activity.findViewById(RHelper.getIdResIDByName(activity,"game_list_download"));
		mDetailTextView = (TextView) activity.findViewById(RHelper.getIdResIDByName(activity,"game_list_detail_text"));
		mTitleView = (TitleView) activity.findViewById(RHelper.getIdResIDByName(activity,"game_detail_title"));
		mDetailTitleText = (TextView) activity.findViewById(RHelper.getIdResIDByName(activity,"game_list_detail_title_text"));
		mInviteFriendButton = (Button) activity.findViewById(RHelper.getIdResIDByName(activity,"user_center_invite_friends"));
	}

	/**
	 * Rescales views from fixed design sizes through LayoutUtil and the display metrics; the
	 * invite button's width, height and text size come from named view sizes looked up at run
	 * time.
	 */
	private void restViewSize(Activity activity) {
		LayoutUtil.resetViewByRelativeParent(mIconImageView, new Size(150, 150), dm, true);
		LayoutUtil.resetTextByRelativeParent(mNameTextView, activity, null, 42, dm);
		LayoutUtil.resetText(mdownloadTotalTextView, activity, null, 30, dm);
		LayoutUtil.resetText(mSizeTextView, activity, null, 30, dm);
		LayoutUtil.resetText(mDetailTextView, activity, null, 30, dm);
		LayoutUtil.resetButtonSizeByRelativeParent(mDownloadButton, activity,
				new Size(0, 95), 36, dm);
		LayoutUtil.resetButtonSizeByRelativeParent(mInviteFriendButton, activity,new Size(simpleGetViewSize("INVITE_BUTTON_W"), simpleGetViewSize("INVITE_BUTTON_H")),simpleGetViewSize("INVITE_BUTTON_S") , dm);
	}

	private void initView(Activity activity,
			final RecommendGame recommendGame, ImageLoader imageLoader) {
		restViewSize(activity);
		mDetailTitleText.getPaint().setFakeBoldText(true);
		imageLoader.DisplayImage(recommendGame.icon, mIconImageView);
		mTitleView.mNameTextView.setText(recommendGame.name);
		mTitleView.mPreviousButton.setVisibility(View.VISIBLE);
		mNameTextView.setText(recommendGame.name);

		mdownloadTotalTextView.setText(activity.getString(RHelper.getStringResIDByName(activity, "ppgame_sdk_game_item_download_total"), recommendGame.download_total));
		mSizeTextView.setText(activity.getString(RHelper.getStringResIDByName(activity,"ppgame_sdk_game_item_gamesize"), recommendGame.size));
		mGoodRatingBar.setRating(recommendGame.star);
		mDetailTextView.setText(activity.getString(RHelper.getStringResIDByName(activity,"ppgame_sdk_recommend_game_detail"), recommendGame.info));

		// One ImageView per picture URL is appended to the strip, each 160dp wide, as tall as the
		// strip, with 10 pixel margins on both sides; an empty list leaves the strip empty.
		ArrayList<String> pictureList = recommendGame.pictureList;
		int imageWidth = ScreenUtils.dp2px(activity, 160);
		for (int i = 0, len = pictureList.size(); i < len; i++) {
			ImageView imageView = new ImageView(activity);
			imageLoader.DisplayImage(pictureList.get(i), imageView);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth, LinearLayout.LayoutParams.MATCH_PARENT);
			params.leftMargin = 10;
			params.rightMargin = 10;
			mPictureLinearLayout.addView(imageView, params);
		}
		final ScrollView sl_game_info_02 = (ScrollView) activity.findViewById(RHelper.getIdResIDByName(activity,"sl_game_info_02"));
		final HorizontalScrollView game_detail_show_picture = (HorizontalScrollView) activity.findViewById(RHelper.getIdResIDByName(activity,"game_detail_show_picture"));

		// A touch on the vertical scroll view lets the strip's parent intercept again, undoing a
		// block left by a horizontal drag; returning false keeps normal scrolling.
		sl_game_info_02.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				game_detail_show_picture.getParent().requestDisallowInterceptTouchEvent(false);
				return false;
			}
		});
		// Picks the winning scroll direction per move from raw coordinates saved at ACTION_DOWN.
		// From (100, 200) to (110, 260), vertical 60 beats horizontal 10, so the parent may
		// intercept and the event is consumed; to (160, 210), horizontal wins, so the parent is
		// blocked and the strip keeps scrolling.
		game_detail_show_picture.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					down_x = event.getRawX();
					down_y = event.getRawY();
				}
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					move_x = event.getRawX();
					move_y = event.getRawY();
					if (Math.abs(move_y - down_y) > Math
							.abs(move_x - down_x)) {
						v.getParent().requestDisallowInterceptTouchEvent(false);
						return true;
					} else {
						v.getParent().requestDisallowInterceptTouchEvent(true);
					}
				}

				if (event.getAction() == MotionEvent.ACTION_UP) {
					star_move = false;
				}

				return false;
			}
		});

		mDownloadButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Without a network connection only a toast is shown and nothing is queued.
				if (!CheckNetUtils.isNetworkConnected(activity)) {
					ToastUtil.showToast(activity, "网络异常，请检查网络");
				} else {
					if (recommendGame != null) {
						Game game = new Game();
						game.setAlias(recommendGame.alias);
						game.setLink(recommendGame.link);
						game.setName(recommendGame.name);
						game.setIcon(recommendGame.icon);
						DownloadManager.addDownloadMission(activity, game,
								new DownloadedCallBack() {
									// Runs when the download finishes; the record is submitted on
									// a new thread with the alias handed back, creating a
									// GameManager without a handler if the field is null.
									@Override
									public void downloadFinishCallBack(
											final String game_alias) {
										new Thread() {
											@Override
											public void run() {
												if (gameManager == null) {
													gameManager = new GameManager(
															activity, null);
												} 
												gameManager
														.submitDownloadRecord(game_alias);
												super.run();
											}
										}.start();
									}
								});
					}
				}
			}
		});

		mInviteFriendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ShareBoardActivity.class);
				activity.startActivity(intent);
			}
		});
	}

	/**
	 * Clears the cache of the ImageLoader used for the icon and screenshots.
	 */
	public void cleanImageCache() {
		imageLoader.clearCache();
	}

	/**
	 * Fetches a game by alias off the UI thread; its constructor runs on the constructing thread,
	 * so the dialog and resizing happen before the fetch.
	 */
	class GameDetailData implements Runnable {
		Activity activity;
		String alias;
		ImageLoader imageLoader;
		GameManager gameManager;

		DialogUtil _mDialogUtil;

		public GameDetailData(Activity activity, String alias,
				ImageLoader imageLoader, GameManager gameManager) {
			this.activity = activity;
			this.alias = alias;
			this.imageLoader = imageLoader;
			this.gameManager = gameManager;
			this._mDialogUtil = new DialogUtil(activity);
			this._mDialogUtil.showLoadingDialod("");
			restViewSize(activity);
		}

		/**
		 * Blocks on getGameDetail, then posts to _handler; a null result only dismisses the dialog
		 * and leaves the views empty, otherwise initView fills them first.
		 */
		public void run() {
			final RecommendGame result = gameManager.getGameDetail(alias);
			_handler.post(new Runnable() {
				@Override
				public void run() {
					if (result == null) {
						_mDialogUtil.dismissDialod();
					} else {
						initView(activity, result, imageLoader);
						_mDialogUtil.dismissDialod();
					}
				}
			});
		}
	}

	boolean star_move = false;
	/**
	 * Raw coordinates of the latest ACTION_DOWN and ACTION_MOVE on the picture strip, kept across
	 * the events of one drag.
	 */
	float down_x;
	float down_y;

	float move_x;
	float move_y;

	public float simpleGetViewSize(String resName) {
		return ResoureUtils.getViewSizeFromResoure(activity, resName);
	}

}
