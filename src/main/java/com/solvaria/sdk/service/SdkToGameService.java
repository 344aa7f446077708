/*
 * Wraps an SDK message in an envelope addressed to the game's Main object and sdkSendMsgToGame
 * method, and hands it to the registered game callback.
 */
package com.solvaria.sdk.service;

import android.util.Log;

import com.solvaria.sdk.callback.TFSDKCallBack;
import com.solvaria.sdk.model.TFAppInfo;

import org.json.JSONException;
import org.json.JSONObject;

//sdk消息发送给游戏
public class SdkToGameService {
    /**
     * Must be set through setCallBack before sendMsgToGame runs. Otherwise the final call in
     * sendMsgToGame throws a NullPointerException.
     */
    static TFSDKCallBack tfsdkCallBack;

    public static void setCallBack(TFSDKCallBack tfsdkCallBack) {
        SdkToGameService.tfsdkCallBack = tfsdkCallBack;
    }

    //sdk给游戏发送消息,固定使用Main obj 类
    public static void sendMsgToGame(JSONObject jsb) throws JSONException {
        if (jsb == null) {
            Log.d(TFAppInfo.TAG, "sdk 调试日志，发送消息标签消息为空，不可以发送");
            return;
        }
        JSONObject resultJSOB = new JSONObject();
        resultJSOB.put("obj", "Main");
        resultJSOB.put("method", "sdkSendMsgToGame");
        // The payload is nested as a JSON string rather than an object, so the receiver must parse
        // msg a second time.
        resultJSOB.put("msg", jsb.toString());
        tfsdkCallBack.sdkToGame(resultJSOB);
    }
}
