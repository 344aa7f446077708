/*
 * Receives the JSON outcome of an HTTP request, split into success and failure.
 */
package com.solvaria.sdk.callback;

import org.json.JSONObject;

public interface TFHttpCallBack {
    public void onSuccess(JSONObject data);

    public void onFailure(JSONObject errorMsg);
}
