/*
 * List adapter for download entries; each row shows a game's icon, name, progress bar and state
 * text, plus a checkbox. Checked rows are tracked by alias. When the selection goes from empty to
 * non-empty or back, DeleteCallBack is told to show or hide a delete option, and this adapter is
 * passed as the SelectOptionCallBack. Answering onCallBack(true) deletes the selected games'
 * files, removes them from the list and rewrites the stored download list; false only clears the
 * selection. refreshProgress applies download events to one entry by alias.
 */
package com.zallavel.downloadmanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norralia.gamesdk.drawableCache.ImageLoader;
import com.norralia.gamesdk.util.RHelper;
import com.zallavel.downloadmanager.bean.Game;
import com.zallavel.downloadmanager.callback.DeleteCallBack;
import com.zallavel.downloadmanager.callback.SelectOptionCallBack;
import com.zallavel.downloadmanager.manager.DownloadManager;
import com.zallavel.downloadmanager.util.JSONUtil;
import com.zallavel.downloadmanager.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class DownloadAdapter extends BaseAdapter implements SelectOptionCallBack {
	private Context mContext;
	/**
	 * Never null after construction. The caller's list is used directly, so removals in
	 * deleteSelected also appear in the caller's list.
	 */
	private List<Game> list;
	private DeleteCallBack deleteCallBack;
	/**
	 * Keyed by alias, so entries sharing an alias are checked and deleted together, and the
	 * selection survives row recycling.
	 */
	private HashSet<String> selectedAlias = new HashSet<String>();
	private ImageLoader mImageLoader;

	public DownloadAdapter(Context mContext, List<Game> list, DeleteCallBack deleteCallBack) {
		this.mContext = mContext;
		this.list = list != null ? list : new ArrayList<Game>();
		this.deleteCallBack = deleteCallBack;
		mImageLoader = new ImageLoader(mContext);
	}

	public List<Game> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a row only when there is none to reuse and caches its views in a ViewHolder tag;
	 * resource ids are looked up by name through RHelper.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					RHelper.getLayoutResIDByName(mContext, "com_mozillaonline_item_download"), parent, false);
			holder.checkBox = (CheckBox) convertView.findViewById(RHelper.getIdResIDByName(mContext, "download_item_check"));
			holder.iconImageView = (ImageView) convertView.findViewById(RHelper.getIdResIDByName(mContext, "download_item_icon"));
			holder.nameTextView = (TextView) convertView.findViewById(RHelper.getIdResIDByName(mContext, "download_item_name"));
			holder.progressBar = (ProgressBar) convertView.findViewById(RHelper.getIdResIDByName(mContext, "download_item_progress"));
			holder.stateTextView = (TextView) convertView.findViewById(RHelper.getIdResIDByName(mContext, "download_item_state"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Game game = list.get(position);
		// Reset to the default icon first, because the row may be recycled from another game.
		holder.iconImageView.setImageResource(RHelper.getDrawableResIDByName(mContext, "com_mozillaonline_download_icon_default"));
		mImageLoader.DisplayImage(game.getIcon(), holder.iconImageView);
		holder.nameTextView.setText(game.getName());
		holder.progressBar.setProgress(getShowProgress(game));
		holder.stateTextView.setText(getStateText(game));
		// Taken from the set rather than the view, since convertView may have shown another
		// position.
		holder.checkBox.setChecked(selectedAlias.contains(game.getAlias()));
		// A click listener rather than a checked-change listener, so the setChecked call above
		// does not trigger select.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select(game, ((CheckBox) v).isChecked());
			}
		});
		return convertView;
	}

	/**
	 * 更新任务进度和状态，progress为-1表示下载失败
	 */
	public void refreshProgress(String alias, int progress, String state) {
		// Updates only the first game with this alias. A null state keeps the old state, a finish
		// state forces 100, and otherwise a negative progress leaves the stored value; for
		// example, (alias, -1, error) sets the error state and keeps progress at 40.
		if (alias == null) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			Game game = list.get(i);
			if (alias.equals(game.getAlias())) {
				if (state != null) {
					game.setState(state);
				}
				// Compares the new state argument, not the stored one; with a null state, a
				// non-negative progress is stored even for a game already finished.
				if (DownloadManager.DOWNLOAD_FINISH.equals(state)) {
					game.setProgress(100);
				} else if (progress >= 0) {
					game.setProgress(progress);
				}
				// Redraws the whole list; an unknown alias changes nothing and skips the redraw.
				notifyDataSetChanged();
				return;
			}
		}
	}

	/**
	 * Answer from the host of the delete option: true deletes the checked games, false drops the
	 * selection, and both redraw.
	 */
	@Override
	public void onCallBack(boolean delete) {
		if (delete) {
			deleteSelected();
		} else {
			// Clearing here sends nothing to deleteCallBack.
			selectedAlias.clear();
		}
		notifyDataSetChanged();
	}

	/**
	 * Notifies deleteCallBack only on transitions: the first check sends onCallBack(true, this),
	 * and the last uncheck sends onCallBack(false, this). Going from 1 to 2 selected sends
	 * nothing.
	 */
	private void select(Game game, boolean checked) {
		boolean wasEmpty = selectedAlias.isEmpty();
		if (checked) {
			selectedAlias.add(game.getAlias());
		} else {
			selectedAlias.remove(game.getAlias());
		}
		if (deleteCallBack != null) {
			if (wasEmpty && !selectedAlias.isEmpty()) {
				deleteCallBack.onCallBack(true, this);
			} else if (!wasEmpty && selectedAlias.isEmpty()) {
				deleteCallBack.onCallBack(false, this);
			}
		}
	}

	/**
	 * Collects the games whose alias is selected, deletes their APKs through DownloadManager,
	 * removes them from the list, then rewrites the stored list. Stored entries are filtered by
	 * alias, so saved games missing from this list are kept; with nothing stored, or a null parse,
	 * the current list is written instead. The selection is cleared in every case.
	 */
	private void deleteSelected() {
		List<Game> selected = new ArrayList<Game>();
		for (int i = 0; i < list.size(); i++) {
			if (selectedAlias.contains(list.get(i).getAlias())) {
				selected.add(list.get(i));
			}
		}
		System.out.println("delete download==" + selected.size());
		// With no selected game in the list, nothing is deleted or rewritten.
		if (selected.size() > 0) {
			DownloadManager.deleteApkList(mContext, selected);
			list.removeAll(selected);
			List<Game> stored = null;
			String json = PreferenceUtil.getDownloadInfo(mContext);
			if (json != null && !"".equals(json)) {
				stored = JSONUtil.parseDownloadList(json);
			}
			if (stored != null) {
				List<Game> remain = new ArrayList<Game>();
				for (int i = 0; i < stored.size(); i++) {
					// Filters by selectedAlias, which is cleared only after this, so that step
					// must stay last.
					if (!selectedAlias.contains(stored.get(i).getAlias())) {
						remain.add(stored.get(i));
					}
				}
				JSONUtil.writeDownloadListJson(mContext, remain);
			} else {
				JSONUtil.writeDownloadListJson(mContext, list);
			}
		}
		selectedAlias.clear();
	}

	/**
	 * A finished game shows a full bar whatever progress was stored.
	 */
	private int getShowProgress(Game game) {
		if (DownloadManager.DOWNLOAD_FINISH.equals(game.getState())) {
			return 100;
		}
		return game.getProgress();
	}

	/**
	 * Maps the state to a string resource, and the going text gets the progress number as its
	 * format argument. Any other state, including null or "", shows the prepare text.
	 */
	private String getStateText(Game game) {
		String state = game.getState();
		if (DownloadManager.DOWNLOAD_FINISH.equals(state)) {
			return mContext.getString(RHelper.getStringResIDByName(mContext, "download_state_finish"));
		} else if (DownloadManager.DOWNLOAD_ERROR.equals(state)) {
			return mContext.getString(RHelper.getStringResIDByName(mContext, "download_state_error"));
		} else if (DownloadManager.DOWNLOAD_GOING.equals(state)) {
			return mContext.getString(RHelper.getStringResIDByName(mContext, "download_state_going"), game.getProgress());
		}
		return mContext.getString(RHelper.getStringResIDByName(mContext, "download_state_prepare"));
	}

	/**
	 * Row views cached on convertView's tag, so findViewById runs only when a row is inflated.
	 */
	class ViewHolder {
		CheckBox checkBox;
		ImageView iconImageView;
		TextView nameTextView;
		ProgressBar progressBar;
		TextView stateTextView;
	}
}
