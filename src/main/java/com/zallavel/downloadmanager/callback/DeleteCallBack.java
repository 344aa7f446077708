/*
 * Lets a list ask its host to show or hide a delete option, and says whom to answer.
 */
package com.zallavel.downloadmanager.callback;

public interface DeleteCallBack {
	void onCallBack(boolean show, SelectOptionCallBack callBack);
}
