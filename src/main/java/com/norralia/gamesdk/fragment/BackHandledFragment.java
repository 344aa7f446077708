/*
 * Fragment base that registers itself with a host activity implementing BackHandledInterface each
 * time it starts or becomes visible again. The host then knows which fragment to ask about the
 * back key.
 */
package com.norralia.gamesdk.fragment;

import com.norralia.gamesdk.interfa.BackHandledInterface;

/**
 * 需要自己处理返回键的Fragment，显示时把自己登记到宿主Activity
 */
public abstract class BackHandledFragment extends BaseFragment {

	@Override
	public void onStart() {
		super.onStart();
		registerToActivity();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			registerToActivity();
		}
	}

	private void registerToActivity() {
		if (getActivity() instanceof BackHandledInterface) {
			((BackHandledInterface) getActivity()).setSelectedFragment(this);
		}
	}

}
