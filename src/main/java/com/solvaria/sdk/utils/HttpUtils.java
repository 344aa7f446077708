/*
 * Runs one HTTP GET on a background thread and hands the parsed JSON reply to a callback on the UI
 * thread. connect stores the callback and activity, URL-encodes the JSON parameters and calls
 * execute. doInBackground passes the URL to beginRequest, which returns a ResponeResult with
 * status 0 and the body, or status -1 and the exception message. onPostExecute parses the body,
 * calls onSuccess when its "ret" field is 0, and otherwise builds a small JSON object for
 * onFailure. An AsyncTask can execute only once, so each instance serves a single connect call.
 */
package com.solvaria.sdk.utils;

import android.app.Activity;
import android.os.AsyncTask;

import com.solvaria.sdk.callback.TFHttpCallBack;
import com.solvaria.sdk.model.ResponeResult;
import com.solvaria.sdk.model.TFAppInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils  extends AsyncTask<String,Integer,ResponeResult> {
	
	TFHttpCallBack tfhttpCallBack;
	Activity activity;
	ResponeResult beginRequest(String url,String data) {
		HttpURLConnection connection = null;
		// Starting at -1 means any IOException path leaves a non-zero status, which onPostExecute
		// treats as a transport error.
		ResponeResult responeResult = new ResponeResult(-1);
		try {
			URL mUrl = new URL(url);
			connection = (HttpURLConnection) mUrl.openConnection();
			// The same TIME_OUT value bounds both connecting and each read.
			connection.setConnectTimeout(TFAppInfo.TIME_OUT);
			connection.setReadTimeout(TFAppInfo.TIME_OUT);
			connection.setRequestMethod("GET");
			InputStream in = connection.getInputStream();
			// 下面对获取到的输入流进行读取
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String result = "";
			String line = "";
			// readLine strips line terminators, so a multi-line body is joined without newlines;
			// JSON parsing is unaffected.
			while ((line = reader.readLine()) != null) {
				result += line;
			}
			in.close();
			reader.close();
			// 输出结果
			result = new String(result.getBytes(), "utf-8");
			LogUtil.d("服务器数据:" + result);
			responeResult.setStatus(0);
			responeResult.setResult(result);
		} catch (IOException e) {
			// MalformedURLException is an IOException, so a bad URL also lands here; status stays
			// -1 and the message, possibly null, becomes the result.
			responeResult.setResult(e.getLocalizedMessage());
		} finally {
			// connection is still null if building the URL or opening the connection failed.
			if (connection != null) {
				connection.disconnect();
			}
		}
		return responeResult;
	}

	/**
	 * Returns null for null input; if encoding throws, the raw JSON text is returned instead.
	 */
	String getParame(JSONObject par){
		if (par == null) {
			return null;
		}
		String parames =par.toString();
		try {
			parames = URLEncoder.encode(par.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return parames;
	}
	
	/**
	 * 
	methodName:connect 
	@param par 参数
	@param url 地址
	@param activity 当前界面
	@param httpCallBack 结果回调
	@return void
	 */
	public void connect(final JSONObject par,final String url,Activity activity, TFHttpCallBack httpCallBack){
		this.tfhttpCallBack=httpCallBack;
		this.activity = activity;
		final String parame = getParame(par);
		// A null or empty URL returns before execute, so no callback ever fires.
		if (url==null||url.length()==0) {
			LogUtil.w("url is null");
			return;
		}
		if (par == null) {
			LogUtil.d("最终请求的网址：" + url);
			// A two-element array with a null second entry keeps params[1] in doInBackground from
			// going out of bounds.
			execute(new String[]{url,null});
		}else{
			execute(url,parame);
		}
	}

	@Override
	protected ResponeResult doInBackground(String... params) {
		
		return beginRequest(params[0],params[1]);
	}
	
	@Override
	protected void onPostExecute(ResponeResult result) {
		super.onPostExecute(result);
		if(result.getStatus()==0)
		{
			try {
				final JSONObject jsonObject=new JSONObject(result.getResult());
				// getInt throws JSONException when "ret" is missing or not numeric, which sends
				// control to the catch block below.
				if (jsonObject.getInt("ret") == 0) {
					if (tfhttpCallBack==null) {
						LogUtil.e("回调方法为空");
					}else{
						tfhttpCallBack.onSuccess(jsonObject);
					}
				}else{
					LogUtil.e("请求失败，网络请求结果:"+jsonObject.optString("msg"));
					JSONObject object = new JSONObject();
					// The failure payload holds only "msg"; optString yields "" when the server
					// sent none.
					object.put("msg", ""+jsonObject.optString("msg"));
					if (tfhttpCallBack != null) {
						tfhttpCallBack.onFailure(object);
					}
				}
			} catch (JSONException e) {
				// Bodies that are not JSON arrive here and are passed on under "catchMsg" rather
				// than "msg", so failure handlers must check both keys.
				LogUtil.w("catch后网络请求结果:"+result.getResult());
				JSONObject data = new JSONObject();
				try {
					data.put("catchMsg", result.getResult());
					if (tfhttpCallBack != null) {
						tfhttpCallBack.onFailure(data);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}else{
			LogUtil.e("错误，网络请求结果:"+result.getResult());
			JSONObject data = new JSONObject();
			try {
				// The "" + turns a null exception message into the text "null".
				data.put("msg", ""+result.getResult());
				if (tfhttpCallBack != null) {
					tfhttpCallBack.onFailure(data);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
