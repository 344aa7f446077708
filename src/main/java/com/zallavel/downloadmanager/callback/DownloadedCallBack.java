/*
 * Notified with a game's alias when its download finishes.
 */
package com.zallavel.downloadmanager.callback;

public interface DownloadedCallBack {
	void downloadFinishCallBack(String alias);
}
