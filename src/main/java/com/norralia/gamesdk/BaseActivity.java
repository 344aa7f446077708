/*
 * Base activity for the SDK's screens. It passes pause and resume on to FloatManager. It also
 * looks up layouts, views, strings, sizes and drawables by resource name through ResoureUtils, so
 * subclasses need no compiled R ids.
 */
package com.norralia.gamesdk;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.norralia.gamesdk.floats.FloatManager;
import com.norralia.gamesdk.util.ResoureUtils;

public class BaseActivity extends Activity {

	@Override
	protected void onPause() {
		FloatManager.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Runs before super.onResume, so a subclass that calls super first still gets this call
		// before its own code.
		FloatManager.onResume();
		super.onResume();
	}

	/**
	 * 获取组件大小
	 * 
	 * @param name
	 *            控件名称
	 * @return 控件大小
	 */
	protected float findViewSizeByName(String name) {
		return ResoureUtils.getViewSizeFromResoure(this, name);
	}

	/**
	 * 获取<string>id
	 */
	protected int findStringIdByName(String name) {
		return ResoureUtils.getStringIdFromResoure(this, name);
	}

	protected String findStringByName(String name) {
		return ResoureUtils.getStringFromResoure(this, name);
	}

	protected String findtAndMergeString(String name, String param) {
		// Looks up the format string by name and fills its single argument through getString(id,
		// args): a resource "Tel: %1$s" with "123" gives "Tel: 123".
		return this.getString(findStringIdByName(name), param);
	}

	protected int findViewIdByName(String name) {
		return ResoureUtils.getViewIdFromResoure(this, name);
	}

	protected int findLayoutIdByName(String name) {
		return ResoureUtils.getLayoutFromResoure(this, name);
	}

	public View findViewByName(String name) {
		return findViewById(findViewIdByName(name));
	}

	protected int simpleGetDrawable(String drawable) {
		return ResoureUtils.getDrawableIdFromResoure(this, drawable);
	}

	protected void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	protected void showToast(int messageId) {
		Toast.makeText(this, messageId, Toast.LENGTH_LONG).show();
	}
}
