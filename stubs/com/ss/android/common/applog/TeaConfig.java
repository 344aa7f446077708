// Stand-in for the analytics SDK's TeaConfig: holds the values TeaConfigBuilder was given.
package com.ss.android.common.applog;

import android.content.Context;

public class TeaConfig {

	private Context context;
	private String appName;
	private String channel;
	private int aid;

	TeaConfig(Context context, String appName, String channel, int aid) {
		this.context = context;
		this.appName = appName;
		this.channel = channel;
		this.aid = aid;
	}

	public Context getContext() {
		return context;
	}

	public String getAppName() {
		return appName;
	}

	public String getChannel() {
		return channel;
	}

	public int getAid() {
		return aid;
	}

	@Override
	public String toString() {
		return "TeaConfig{appName=" + appName + ", channel=" + channel + ", aid=" + aid + "}";
	}
}
