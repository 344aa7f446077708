/*
 * Lets a child screen hand its result back, wrapped in an Android Message.
 */
package com.norralia.gamesdk.interfa;

import android.os.Message;

/**
 * 把子界面的处理结果交回给所在的界面
 */
public interface IHandleResult {

	void postResult(Message message);
}
