/*
 * Login reply that adds an ActionsResponse to the base code and message; data cannot become null,
 * and toString appends the user info for logs.
 */
package com.obmebex.sdkall.response;

public class LoginResponse extends Response {
	private ActionsResponse data = new ActionsResponse();

	public ActionsResponse getData() {
		return data;
	}

	public void setData(ActionsResponse data) {
		this.data = data != null ? data : new ActionsResponse();
	}

	@Override
	public String toString() {
		return super.toString() + " | args=" + data.getArgs();
	}
}
