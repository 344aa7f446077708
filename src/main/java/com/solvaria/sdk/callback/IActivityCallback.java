/*
 * Declares hooks that mirror an Android activity's lifecycle, result, new-intent and back-press
 * events, for code that must react to the host activity.
 */
package com.solvaria.sdk.callback;

import android.content.Intent;

public interface IActivityCallback {
    public void onCreate();

    public void onResume();

    public void onActivityResult(int requestCode, int resultCode, Intent data);

    public void onStart();

    public void onPause();

    public void onStop();

    public void onRestart();

    public void onDestroy();

    public void onBackPressed();

    public void onNewIntent(Intent intent);
}
