/*
 * Reads SDK settings from two preference files: the setting file holds the remember-password flag,
 * which defaults to true, and the cof file holds customer service details, the agreement URL and
 * the log switch. getString reads through getAll, so a stored value of any type comes back as
 * text, and a missing key reads as an empty string.
 */
package com.norralia.gamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.norralia.gamesdk.entity.CustomerService;
import com.norralia.gamesdk.log.Print;

/**
 * SDK的本地设置，客服信息、协议地址和日志开关来自服务器下发的运行配置（cof）
 */
public class SharePreUtil {

	public static final String COF = "cof";
	private static final String SETTING = "ppgame_sdk_setting";

	private Context context;

	public SharePreUtil(Context context) {
		this.context = context;
	}

	public boolean getRememberPassword() {
		return context.getSharedPreferences(SETTING, Context.MODE_PRIVATE).getBoolean("remember_password", true);
	}

	/**
	 * 客服信息，未下发时各项为空字符串
	 */
	public CustomerService getCustomerService() {
		SharedPreferences sp = context.getSharedPreferences(COF, Context.MODE_PRIVATE);
		CustomerService customerService = new CustomerService();
		customerService.serviceQQ = getString(sp, "service_qq");
		customerService.serviceEmail = getString(sp, "service_email");
		customerService.officialSite = getString(sp, "official_site");
		customerService.serviceTel = getString(sp, "service_tel");
		return customerService;
	}

	/**
	 * 用户协议地址：优先使用运行配置下发的地址，否则使用本地配置的地址
	 */
	public String getAgreementUrl() {
		String url = getString(context.getSharedPreferences(COF, Context.MODE_PRIVATE), "agreement_url");
		// Only a missing or empty stored value falls back to the agreement_url property, which
		// getFullUrl makes absolute.
		if ("".equals(url)) {
			String path = new WebUtil().getProperties(context).getProperty("agreement_url");
			if (path != null && !"".equals(path)) {
				url = HttpUtils.getFullUrl(context, path);
			}
		}
		return url;
	}

	/**
	 * 按运行配置的log项开关日志，未下发时保持打开
	 */
	public void setLogger() {
		String log = getString(context.getSharedPreferences(COF, Context.MODE_PRIVATE), "log");
		// Only the exact value "0" turns logging off; an empty or any other value leaves it on.
		Print.setEnable(!"0".equals(log));
	}

	private static String getString(SharedPreferences sp, String key) {
		Object value = sp.getAll().get(key);
		return value == null ? "" : String.valueOf(value);
	}
}
