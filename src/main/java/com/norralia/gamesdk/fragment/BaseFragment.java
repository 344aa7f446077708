/*
 * Base class for the SDK's fragments. In onCreate it stores the host activity both as a Context
 * and as a FloatMenuMainActivity, and builds one ImageLoader for subclasses to share. It also
 * passes one activity result code up to the host and closes the host.
 */
package com.norralia.gamesdk.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.norralia.gamesdk.drawableCache.ImageLoader;
import com.norralia.gamesdk.floats.FloatMenuMainActivity;

public class BaseFragment extends Fragment {
	public Context mContext;
	public ImageLoader mImageLoader;
	public FloatMenuMainActivity floatMenuMainActivity;
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = this.getActivity();
		// The host must be a FloatMenuMainActivity, otherwise this cast throws ClassCastException.
		this.floatMenuMainActivity = (FloatMenuMainActivity)this.getActivity();
		this.mImageLoader = new ImageLoader(this.mContext);
		     
	}

	/**
	 * 如果事件没有处理过，则activity自身处理, 
	 * */
	public boolean onBackPressed(boolean hasDealed) {
		// Returns the flag unchanged, so by default the fragment consumes nothing; a subclass
		// returns true when it handled the back press.
		return hasDealed;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The same code is set as the host activity's result before it finishes, so the host's
		// caller receives it as well.
		if (resultCode == 10021) {// 关闭游戏
			((Activity)mContext).setResult(resultCode);
			((Activity)mContext).finish();
		}
	}

	

}
