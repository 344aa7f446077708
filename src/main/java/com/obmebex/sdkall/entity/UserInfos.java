/*
 * Carries the user id, timestamp and sign parsed from a checkToken reply; each field starts as an
 * empty string rather than null, so an unfilled instance prints and compares as blanks.
 */
package com.obmebex.sdkall.entity;

public class UserInfos {
	private String userid = "";
	private String timestamp = "";
	private String sign = "";

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	@Override
	public String toString() {
		return "userid=" + userid + " | timestamp=" + timestamp + " | sign=" + sign;
	}
}
