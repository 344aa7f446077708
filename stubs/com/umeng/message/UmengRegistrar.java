// Stand-in for Umeng push's UmengRegistrar (com.umeng.message): there is no push service here, so no device is
// ever registered and the registration id is empty.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

	public static String getRegistrationId(Context context) {
		return "";
	}
}
