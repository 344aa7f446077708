/*
 * Runs ThirdPlatform's application setup on every process start. It initialises QbSdk's X5
 * environment only when the installed versionCode is higher than the one stored under
 * "firstLaunch" in the default SharedPreferences.
 */
package com.lormetra.h5;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.lormetra.platform.ThirdApplication;
import com.lormetra.platform.ThirdPlatform;
import com.tencent.smtt.sdk.QbSdk;

public class mApplication extends ThirdApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        ThirdPlatform.getInstance().appOnCreate(this);
        // 版本号升高后的首次启动时初始化X5内核

        try {
            int pkgCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            int savePkgCode = sharedPreferences.getInt("firstLaunch", 0);

            // A fresh install reads the default 0, so any positive versionCode triggers the init.
            // For example, stored 3 and installed 4 runs it and stores 4, and the next launch at 4
            // skips it.
            if (pkgCode > savePkgCode) {
                QbSdk.initX5Environment(this, null);
                sharedPreferences.edit().putInt("firstLaunch", pkgCode).commit();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
