/*
 * Declares the single hook through which SDK messages reach the game.
 */
package com.solvaria.sdk.callback;

import org.json.JSONObject;

public interface TFSDKCallBack {
	public void sdkToGame(JSONObject jsonObject); //sdk层返回给游戏层的消息
}
