/*
 * Binds a list of recommended games to list rows, each showing icon, name, rating, download count
 * and size, plus a button that queues a download. getView inflates and resizes a row once, caches
 * its child views in a ViewHodler kept as the view's tag, then rebinds data and the click listener
 * on every call. When a queued download finishes, a new thread submits a download record through
 * one GameManager shared by all rows.
 */
package com.norralia.gamesdk.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zallavel.downloadmanager.bean.Game;
import com.zallavel.downloadmanager.callback.DownloadedCallBack;
import com.zallavel.downloadmanager.manager.DownloadManager;
import com.zallavel.downloadmanager.util.ToastUtil;
import com.norralia.gamesdk.drawableCache.ImageLoader;
import com.norralia.gamesdk.entity.RecommendGame;
import com.zallavel.downloadmanager.bean.Size;
import com.norralia.gamesdk.manager.GameManager;
import com.norralia.gamesdk.util.CheckNetUtils;
import com.zallavel.downloadmanager.util.LayoutUtil;
import com.norralia.gamesdk.util.RHelper;
import com.norralia.gamesdk.util.ResoureUtils;

import java.util.ArrayList;

public class FloatGameCenterAdapter extends BaseAdapter {
	/**
	 * Backing list; when null the adapter reports no rows.
	 */
	ArrayList<RecommendGame> mGameArrayLists;
	Context mContext;
	ImageLoader mImageLoader;
	DisplayMetrics dm;
	/**
	 * Created on the first finished download, then reused for later ones from any row.
	 */
	GameManager _mGameManager;

	public FloatGameCenterAdapter(ArrayList<RecommendGame> gameArrayLists,
			Context context, DisplayMetrics dm) {
		mGameArrayLists = gameArrayLists;
		mContext = context;
		mImageLoader = new ImageLoader(context);

		this.dm = dm;
	}

	@Override
	public int getCount() {
		return mGameArrayLists == null ? 0 : mGameArrayLists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the Integer 0 rather than null when there is no list.
		return mGameArrayLists == null ? 0 : mGameArrayLists
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		// Inflation, lookup and resizing happen only for new rows; recycled rows reuse the holder
		// stored in the tag.
		if (convertView == null) {
			hodler = new ViewHodler();
			convertView = LayoutInflater.from(mContext).inflate(
					RHelper.getLayoutResIDByName(mContext, "ppgame_sdk_item_game_list"),
					null);
			hodler.iconImageView = (ImageView) convertView
					.findViewById(RHelper.getIdResIDByName(mContext, "game_list_icon"));
			// Each LayoutUtil call receives dm, so fixed numbers such as 150 and the text sizes
			// 42, 30 and 34 are handed over together with the screen metrics.
			LayoutUtil.resetViewByRelativeParent(hodler.iconImageView,
					new Size(150, 150, 0, getViewSize("ITEM_ICON_L"), 0,0), dm,
					true);
			hodler.nameTextView = (TextView) convertView
					.findViewById(RHelper.getIdResIDByName(mContext, "game_list_name"));
			LayoutUtil.resetTextByRelativeParent(hodler.nameTextView, mContext,
					null, 42, dm);
			hodler.goodRatingBar = (RatingBar) convertView
					.findViewById(RHelper.getIdResIDByName(mContext, "game_list_good"));
			hodler.downloadTotalTextView = (TextView) convertView
					.findViewById(RHelper.getIdResIDByName(mContext, "game_list_download_total"));
			LayoutUtil.resetText(hodler.downloadTotalTextView, mContext, null,
					30, dm);
			hodler.sizeTextView = (TextView) convertView
					.findViewById(RHelper.getIdResIDByName(mContext, "game_list_size"));
			LayoutUtil.resetText(hodler.sizeTextView, mContext, null,
					30, dm);
			hodler.downloadButton = (Button) convertView
					.findViewById(RHelper.getIdResIDByName(mContext, "game_list_download"));
			LayoutUtil.resetButtonSizeByRelativeParent(hodler.downloadButton,
					mContext, new Size(getViewSize("DOWNLOAD_BUTTON_W"),
							getViewSize("DOWNLOAD_BUTTON_H"), 0, 0,
							getViewSize("DOWNLOAD_BUTTON_R"), 0), 34, dm);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		// Runs for new and recycled rows alike, so every field is set again to overwrite values
		// left from the row's previous position.
		final RecommendGame recommendGame = mGameArrayLists.get(position);
		mImageLoader.DisplayImage(recommendGame.icon, hodler.iconImageView);
		hodler.nameTextView.setText(recommendGame.name);
		hodler.downloadTotalTextView
				.setText(mContext.getString(RHelper.getStringResIDByName(mContext,
						"ppgame_sdk_game_item_download_total"), recommendGame.download_total));
		hodler.sizeTextView.setText(mContext.getString(
				RHelper.getStringResIDByName(mContext, "ppgame_sdk_game_item_gamesize"),
				recommendGame.size));
		hodler.goodRatingBar.setRating(recommendGame.star);
		// A fresh listener on each bind makes the click use the game captured for this position,
		// not one from an earlier use of a recycled row.
		hodler.downloadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no connection only a toast is shown and nothing is queued.
				if (!CheckNetUtils.isNetworkConnected(mContext)) {
					ToastUtil.showToast(mContext, "网络异常，请检查网络");
				} else {
					if (recommendGame != null) {
						// Only alias, link, name and icon are copied into the download Game.
						Game g=new Game();
						g.setAlias(recommendGame.alias);
						g.setLink(recommendGame.link);
						g.setName(recommendGame.name);
						g.setIcon(recommendGame.icon);
						
						DownloadManager.addDownloadMission(mContext, g,new DownloadedCallBack(){
							@Override
							public void downloadFinishCallBack(String alias) {
								// Each finished download starts its own thread, so
								// submitDownloadRecord does not run on the callback's thread.
								new Thread() {
									public void run() {
										if(_mGameManager==null)_mGameManager=new GameManager(mContext,null);
										_mGameManager.submitDownloadRecord(alias);
										super.run();
									}
								}.start();
							}
						});

					}
				}
			}
		});
		return convertView;
	}

	public void cleanImageCache() {
		mImageLoader.clearCache();
	}

	class ViewHodler {
		ImageView iconImageView;
		TextView nameTextView;
		RatingBar goodRatingBar;
		TextView sizeTextView;
		TextView downloadTotalTextView;
		Button downloadButton;
	}

	/**
	 * Reads a named size value such as DOWNLOAD_BUTTON_W through ResoureUtils with the adapter's
	 * context.
	 */
	public float getViewSize(String viewName) {
		return ResoureUtils.getViewSizeFromResoure(mContext, viewName);
	}

}
