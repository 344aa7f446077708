/*
 * Wraps the reply's user info; args cannot become null, because the setter swaps null for an empty
 * UserInfos.
 */
package com.obmebex.sdkall.response;

import com.obmebex.sdkall.entity.UserInfos;

public class ActionsResponse {
	private UserInfos args = new UserInfos();

	public UserInfos getArgs() {
		return args;
	}

	public void setArgs(UserInfos args) {
		this.args = args != null ? args : new UserInfos();
	}
}
