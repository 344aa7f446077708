/*
 * Keeps a queue of download missions and runs one at a time. addDownloadMission records a mission
 * in the persisted list, queues it in static maps and starts it at once if nothing else is
 * running. DownloadTask reports back through downloadStateHandler, which broadcasts progress,
 * error or finish under the "com.zallavel.refresh" action. After an error or a success the handler
 * starts the next waiting mission, and a success also opens the installer and fires the caller's
 * callback. Every field is static, so all callers share one queue.
 */
package com.zallavel.downloadmanager.manager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.zallavel.downloadmanager.bean.Game;
import com.zallavel.downloadmanager.callback.DownloadedCallBack;
import com.zallavel.downloadmanager.task.DownloadTask;
import com.zallavel.downloadmanager.util.JSONUtil;
import com.zallavel.downloadmanager.util.PreferenceUtil;
import com.zallavel.downloadmanager.util.SDCardUtil;
import com.zallavel.downloadmanager.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadManager {

    /**
     * State strings kept on each Game, written to the persisted list and sent in the "state"
     * broadcast extra.
     */
    public static final String DOWNLOAD_ERROR = "error";
    public static final String DOWNLOAD_PAUSE = "pause";
    public static final String DOWNLOAD_PREPARE = "prepare";
    public static final String DOWNLOAD_FINISH = "finish";
    public static final String DOWNLOAD_GOING = "going";
    /**
     * Sent as the "progress" extra when a download fails.
     */
    protected static final int ERROR = -1;
    /**
     * Values of Message.what that DownloadTask posts to downloadStateHandler.
     */
    public static final int STATUS_ERROR = 0;
    public static final int STATUS_PROGRESS = 1;
    public static final int STATUS_SUCCESS = 2;

    /**
     * Running tasks keyed by mission id, so that a task can be cancelled later.
     */
    private static HashMap<Integer, DownloadTask> downloadTasks;

    /**
     * Next mission id. It only advances after a mission is accepted, so ids run 0, 1, 2 with no
     * gaps, and openNextDownloadMission relies on that.
     */
    private static int _id = 0;
    private static HashMap<String, Game> downloadMissions;
    /**
     * Mission id to alias, which records the order in which missions were added.
     */
    private static HashMap<Integer, String> aliasMap;
    private static Context mContext;
    /**
     * True while a task is running; it makes later missions wait.
     */
    private static boolean isWorking = false;
    /**
     * Set by onDestory; while true, a failed download does not start the next mission.
     */
    private static boolean isAppExit = false;
    /**
     * The mission whose task is running; the handler applies every message to it.
     */
    private static Game currentCustomApk;

    private static HashMap<String, DownloadedCallBack> callBackMap;

    /**
     * 1.判断任务是否已经存在 存在：提示任务已存在 2.将任务加入到任务列表
     */
    private static boolean downLoadPrepareOption(Game game, Context mContext) {
        // Duplicates are detected by alias in the persisted list, so a mission saved in an earlier
        // run also counts as existing.
        boolean isFileExist = JSONUtil.isFileIsExistInLocal(mContext, game.getAlias());
        if (!isFileExist) {
            String localPath = SDCardUtil.getDownloadFileAbsolutePath(mContext,
                    game.getLink());
            game.setLocalpath(localPath);
            String downInfo = PreferenceUtil.getDownloadInfo(mContext);
            List<Game> gameList = new ArrayList<Game>();
            // With nothing stored, the new mission becomes the only entry.
            if (downInfo != null && !"".equals(downInfo)) {
                gameList = JSONUtil.parseDownloadList(downInfo);
            }
            game.setState(DOWNLOAD_PREPARE);
            gameList.add(game);
            // The id is set after the add, but on the same object and before the write, so the
            // saved entry carries this id.
            game.set_id(_id);
            JSONUtil.writeDownloadListJson(mContext, gameList);
            ToastUtil.showToastWithId(mContext, "start_download");
            return true;
        } else {
            ToastUtil.showToastWithId(mContext, "mission_is_exist");
            return false;
        }
    }

    /**
     * 外界使用入口，提供任务，控制任务的开始
     */
    @SuppressWarnings("unchecked")
    public static void addDownloadMission(Context mContext, Game game,
            DownloadedCallBack callBack) {
        System.out.println("link==" + game.getLink());
        // 记录完下载日志，再下载apk
        if (downLoadPrepareOption(game, mContext)) {
            // 初始化任务列表 存储等待下载的任务
            if (downloadMissions == null) {
                downloadMissions = new HashMap<String, Game>();
            }
            // 初始化任务别名map 控制后续任务有序的开始
            if (aliasMap == null) {
                aliasMap = new HashMap<Integer, String>();
            }

            if (callBackMap == null) {
                callBackMap = new HashMap<String, DownloadedCallBack>();
            }
            // 更新任务状态 加入别名map和任务列表
            game.setState(DOWNLOAD_PREPARE);
            downloadMissions.put(game.getAlias(), game);
            aliasMap.put(_id, game.getAlias());
            callBackMap.put(game.getAlias(), callBack);
            // 没有任务在下载时直接开启下载
            if (!isWorking) {
                downloadMissions.put(game.getAlias(), game);
                startDownload(mContext, game);
                isWorking = true;
            }
            isAppExit = false;
            // Incremented after aliasMap.put, so the keys stay consecutive from 0.
            _id++;
        }
    }

    /**
     * 开始下载处理
     */
    private static void startDownload(Context mContext, Game mCustomApk) {
        // Kept for the handler, which needs a context to broadcast and to update preferences.
        DownloadManager.mContext = mContext;
        mCustomApk.setState(DOWNLOAD_GOING);
        if (downloadTasks == null) {
            downloadTasks = new HashMap<Integer, DownloadTask>();
        }
        currentCustomApk = mCustomApk;
        DownloadTask task = new DownloadTask(mContext, downloadStateHandler);
        task.execute(mCustomApk);
        // Keyed by id so that deleteUnFinishMissionOption can find and cancel it.
        downloadTasks.put(currentCustomApk.get_id(), task);
        JSONUtil.updateLocalFileStateInPreference(mContext,
                currentCustomApk.getAlias(), DOWNLOAD_GOING);
    }

    /**
     * Cancels every task, then removes unfinished entries and their files through
     * clearUnUsefulFile.
     */
    public static void onDestory(Context mContext) {
        if (downloadTasks != null && downloadTasks.size() > 0) {
            for (Integer i : downloadTasks.keySet()) {
                DownloadTask task = downloadTasks.get(i);
                if (task != null) {
                    task.setCancel(true);
                }
            }
        }
        JSONUtil.clearUnUsefulFile(mContext);
        isAppExit = true;
    }

    // ---------------------------------------------管理类------------------------------------------- //
    /**
     * 开启下一个准备任务（开启一个任务切换成going 结束一个任务切换成finish）
     */
    private static void openNextDownloadMission() {
        System.out.println("openNextDownloadMission2");
        // Looks up ids 0 to size-1 in order, so the oldest waiting mission starts first. Ids
        // removed from downloadMissions give null and are skipped, as are missions that are going
        // or finished. If nothing is waiting, isWorking is cleared so the next add starts at once.
        int size = aliasMap.size();
        for (int i = 0; i < size; i++) {
            String alias = aliasMap.get(i);
            Game game = downloadMissions.get(alias);
            if (game != null) {
                String state = game.getState();
                if (DOWNLOAD_PREPARE.equals(state)) {
                    startDownload(mContext, game);
                    isWorking = true;
                    return;
                }
            }
        }
        isWorking = false;
    }

    /**
     * 下载完成，调用安装方法
     */
    public static void installApk(Context mContext, String localPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        // A path outside external storage is taken as relative to the app's internal files
        // directory.
        if (SDCardUtil.isFileInExternalStorage(localPath)) {
            uri = Uri.fromFile(new File(localPath));
        } else {
            uri = Uri.fromFile(new File(mContext.getFilesDir(),
                    localPath));
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-Activity context start the installer; the read grant gives the
        // installer access to the file.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    // ---------------------------------------------任务删除操作------------------------------------------- //
    public static void deleteApkList(Context mContext, final List<Game> list) {
        for (int i = 0; i < list.size(); i++) {
            Game game = list.get(i);
            // Finished missions only lose their file. Unfinished ones also leave the queue. The
            // null check covers a call made before any mission was added in this process, such as
            // from clearUnUsefulFile.
            if (!DOWNLOAD_FINISH.equals(game.getState()) && downloadMissions != null) {
                deleteUnFinishMissionOption(game);
            }
        }

        // Files are deleted on a background thread, so they may still exist when this method
        // returns.
        new Thread() {
            public void run() {
                for (int i = 0; i < list.size(); i++) {
                    Game apk = list.get(i);
                    String localPath = apk.getLocalpath();
                    File file;
                    if (SDCardUtil.isFileInExternalStorage(localPath)) {
                        file = new File(localPath);
                    } else {
                        file = new File(mContext.getFilesDir(), localPath);
                    }
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        }.start();

    }

    public static void deleteUnFinishMissionOption(Game game) {
        int id = game.get_id();
        String alias = game.getAlias();
        // Once the mission is out of downloadMissions, openNextDownloadMission skips it. Only a
        // task that is going is cancelled, because a waiting one has not started yet.
        downloadMissions.remove(alias);
        DownloadTask downloadTask = downloadTasks.get(id);
        if (downloadTask != null && DOWNLOAD_GOING.equals(game.getState())) {
            downloadTask.setCancel(true);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that first loads this class, and
     * its messages run there one by one.
     */
    static Handler downloadStateHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case STATUS_ERROR:
                System.out.println("STATUS_ERROR");
                // 失败任务的别名要在开启新任务前取得
                String currentAliasError = currentCustomApk.getAlias();
                // 开启新任务
                System.out.println("开启新任务");
                if (!isAppExit) {
                    openNextDownloadMission();
                } else {
                    isWorking = false;
                }

                Intent errorIntent = new Intent();
                errorIntent.putExtra("progress", ERROR);
                errorIntent.putExtra("alias", currentAliasError);
                errorIntent.putExtra("state", DOWNLOAD_ERROR);
                errorIntent.setAction("com.zallavel.refresh");
                JSONUtil.updateLocalFileStateInPreference(mContext,
                        currentAliasError, DOWNLOAD_ERROR);
                mContext.sendBroadcast(errorIntent);
                break;
            case STATUS_PROGRESS:
                System.out.println("STATUS_PROGRESS");
                // 记录进度,发广播通知进度变化

                int progress = (Integer) msg.obj;
                String currentAlias = currentCustomApk.getAlias();
                Intent intent = new Intent();
                intent.putExtra("progress", progress);
                intent.putExtra("alias", currentAlias);
                intent.putExtra("state", DOWNLOAD_GOING);
                intent.setAction("com.zallavel.refresh");
                mContext.sendBroadcast(intent);
                System.out.println("send");
                break;

            case STATUS_SUCCESS:
                System.out.println("STATUS_SUCCESS");
                currentCustomApk.setState(DOWNLOAD_FINISH);
                downloadMissions.put(currentCustomApk.getAlias(),
                        currentCustomApk);
                Intent finishIntent = new Intent();
                finishIntent.putExtra("alias", currentCustomApk.getAlias());
                finishIntent.putExtra("state", DOWNLOAD_FINISH);
                finishIntent.setAction("com.zallavel.refresh");
                mContext.sendBroadcast(finishIntent);
                // 开启新任务
                String localPath = currentCustomApk.getLocalpath();
                String alias = currentCustomApk.getAlias();
                JSONUtil.updateLocalFileStateInPreference(mContext,
                        currentCustomApk.getAlias(), DOWNLOAD_FINISH);
                openNextDownloadMission();
                installApk(mContext, localPath);

                // Looked up by the finished alias; the entry is null when the caller passed a null
                // callback.
                DownloadedCallBack callBack = callBackMap.get(alias);
                if (callBack != null) {
                    callBack.downloadFinishCallBack(alias);
                }
                break;

            default:
                break;
            }
        };
    };

}
