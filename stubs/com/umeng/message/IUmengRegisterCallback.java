// Stand-in for Umeng push's IUmengRegisterCallback (com.umeng.message): called with the device token once registered.
package com.umeng.message;

public interface IUmengRegisterCallback {

	void onRegistered(String registrationId);
}
