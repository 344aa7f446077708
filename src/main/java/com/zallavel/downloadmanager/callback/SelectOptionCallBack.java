/*
 * Answer to a delete prompt: true deletes the selection, false cancels it.
 */
package com.zallavel.downloadmanager.callback;

public interface SelectOptionCallBack {
	void onCallBack(boolean delete);
}
