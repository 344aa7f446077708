/*
 * Shows saved downloads in a list, installs finished ones on tap and drives a multi-select delete
 * menu. onCreate inflates the layout by resource name, then initView finds views, registers a
 * receiver for "com.zallavel.refresh" broadcasts and loads the list from preference JSON;
 * setListener wires the clicks. The adapter reports selection changes through
 * ShowSelectionMenuCallBack, which shows or hides the menu and stores the adapter's
 * SelectOptionCallBack; the menu buttons later call it with true to delete or false to deselect.
 * Progress broadcasts go to the adapter until onDestroy unregisters the receiver.
 */
package com.zallavel.downloadmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zallavel.downloadmanager.adapter.DownloadAdapter;
import com.zallavel.downloadmanager.bean.Game;
import com.zallavel.downloadmanager.callback.DeleteCallBack;
import com.zallavel.downloadmanager.callback.SelectOptionCallBack;
import com.zallavel.downloadmanager.manager.DownloadManager;
import com.zallavel.downloadmanager.util.JSONUtil;
import com.zallavel.downloadmanager.util.PreferenceUtil;
import com.norralia.gamesdk.util.RHelper;
import com.zallavel.downloadmanager.util.ToastUtil;

import java.util.List;

public class DownloadListActivity extends Activity implements
        AdapterView.OnItemClickListener, View.OnClickListener {
    DownloadListActivity self;
    ListView downloadListView;
    TextView tv_tips_no_downloads;
    LinearLayout selection_menu;
    Button selection_delete, deselect_all;
    List<Game> list;
    DownloadAdapter adapter;
    RefreshReceiver mRefreshReceiver;
    SelectOptionCallBack callBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resources are resolved by name through RHelper, so this layout name and the view ids
        // below must exist in the host app's resources.
        setContentView(RHelper.getLayoutResIDByName(this, "com_mozillaonline_activity_download_list"));
        initView();
        setListener();
    }
    
    

	public List<Game> getList() {
		return list;
	}



	public void setList(List<Game> list) {
		this.list = list;
	}



	private void initView() {
        self = this;
        downloadListView = (ListView) findViewById(RHelper.getIdResIDByName(self, "downloadList"));
        tv_tips_no_downloads = (TextView) findViewById(RHelper.getIdResIDByName(self, "tv_tips_no_downloads"));
        selection_menu = (LinearLayout) findViewById(RHelper.getIdResIDByName(self, "selection_menu"));
        selection_delete = (Button) findViewById(RHelper.getIdResIDByName(self, "selection_delete"));
        deselect_all = (Button) findViewById(RHelper.getIdResIDByName(self, "deselect_all"));
        mRefreshReceiver = new RefreshReceiver();
        IntentFilter mFilter = new IntentFilter("com.zallavel.refresh");
        // This registration is balanced by the unregisterReceiver call in onDestroy.
        registerReceiver(mRefreshReceiver, mFilter);
        String json = PreferenceUtil.getDownloadInfo(self);
        if (json != null && !"".equals(json)) {
            // list stays null when nothing is saved, and then no adapter is created.
            list = JSONUtil.parseDownloadList(json);
        }
        if (list != null && list.size() > 0) {
            adapter = new DownloadAdapter(this, list, new ShowSelectionMenuCallBack());
            downloadListView.setAdapter(adapter);
        } else {
            // With no adapter the list shows no rows, so onItemClick cannot run, and
            // RefreshReceiver skips its update.
            tv_tips_no_downloads.setVisibility(View.VISIBLE);
        }
    }

    private void setListener() {
        downloadListView.setOnItemClickListener(self);
        selection_delete.setOnClickListener(self);
        deselect_all.setOnClickListener(self);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Reads from the adapter's list so the position matches the row that was tapped.
        Game g = adapter.getList().get(position);
        if (g != null) {
            // Only the state "finish" installs, using the stored local path; other states just
            // show a toast.
            if ("finish".equals(g.getState())) {
                DownloadManager.installApk(this, g.getLocalpath());
            } else {
                ToastUtil.showToastWithId(self, "file_connot_install_until_downloaded");
            }
        }
    }



    @Override
    public void onClick(View v) {
        if (v == selection_delete) {
            // Confirm is attached as the negative button and cancel as the positive one with no
            // listener, so cancel only closes the dialog.
            AlertDialog.Builder b = new AlertDialog.Builder(self).setTitle("提示").setMessage("确定需要删除选中项?")
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            selection_menu.setVisibility(View.GONE);
                            // callBack is null until the adapter has called
                            // ShowSelectionMenuCallBack.onCallBack at least once.
                            self.callBack.onCallBack(true);
                        }
                    }).setPositiveButton("取消", null);
            b.show();
        } else if (v == deselect_all) {
            selection_menu.setVisibility(View.GONE);
            // false asks the adapter's callback to clear the selection instead of deleting.
            callBack.onCallBack(false);
        }

    }

    class ShowSelectionMenuCallBack implements DeleteCallBack {
        @Override
        public void onCallBack(boolean show, SelectOptionCallBack callBack) {
            if (show) {
                selection_menu.setVisibility(View.VISIBLE);
            } else {
                selection_menu.setVisibility(View.GONE);
            }
            // Each adapter report replaces the stored callback, so the buttons always act on the
            // latest selection handler.
            self.callBack = callBack;
        }
    }

    @Override
    protected void onDestroy() {
        self.unregisterReceiver(mRefreshReceiver);
        super.onDestroy();
    }

    class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The alias extra picks which row to update; progress defaults to 0 and state may be
            // null if absent.
            String aliasName = intent.getStringExtra("alias");
            int progress = intent.getIntExtra("progress", 0);
            String state = intent.getStringExtra("state");
            if (adapter != null) {
                adapter.refreshProgress(aliasName, progress, state);
            }
        }
    }

}
