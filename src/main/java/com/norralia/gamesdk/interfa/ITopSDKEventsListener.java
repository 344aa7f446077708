/*
 * Callback that receives a login screen's outcome as an event code plus a result Intent.
 */
package com.norralia.gamesdk.interfa;

import android.content.Intent;

/**
 * 登录界面的结果回调
 */
public interface ITopSDKEventsListener {

	void onEventDispatch(int eventCode, Intent data);
}
