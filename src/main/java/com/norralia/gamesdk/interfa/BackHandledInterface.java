/*
 * A host activity implements this to be told which back-handling fragment is currently shown.
 */
package com.norralia.gamesdk.interfa;

import com.norralia.gamesdk.fragment.BackHandledFragment;

/**
 * 由宿主Activity实现，记录当前需要先处理返回键的Fragment
 */
public interface BackHandledInterface {

	void setSelectedFragment(BackHandledFragment selectedFragment);

}
