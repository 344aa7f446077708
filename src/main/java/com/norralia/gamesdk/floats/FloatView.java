/*
 * Implements a floating button that the user drags around the screen through the window manager
 * and that snaps to the left or right edge when released. A press and release with almost no
 * movement counts as a click. Any touch resets the shared idle count, which a once-per-second
 * timer raises to 3 seconds of no touches.
 */
package com.norralia.gamesdk.floats;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.norralia.gamesdk.util.RHelper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述: 悬浮窗的样式及其行为
 */
public class FloatView extends ImageView {

	/**
	 * Held here rather than passed to the superclass, because onTouchEvent consumes every event
	 * and calls this listener itself.
	 */
	View.OnClickListener mClickListener;

	/**
	 * 父组件给我们的区域
	 */
	public static WindowManager.LayoutParams windowManagerParams;
	/**
	 * 系统的服务，窗口管理者
	 */
	WindowManager windowManager;
	/**
	 * 记录悬浮窗的初始位置
	 */
	float mStartX, mStartY;
	/**
	 * 获取相对自身的位置
	 */
	float mTouchX, mTouchY;
	/**
	 * 获取相对屏幕的位置
	 */
	float x, y;
	/**
	 * 上下文
	 */
	Context context;
	/**
	 * 主线程handler
	 */
	Handler handler;
	/**
	 * 无操作计时（秒）
	 */
	public static int count = 0;
	/**
	 * 记录toolbar的状态
	 */
	public static boolean isExpand = false;
	/**
	 * 定时器
	 */
	Timer timer;

	/**
	 * 构建函数
	 *
	 * @param context           上下文
	 * @param attrs             属性
	 * @param windowManager     windowManager对象
	 * @param windowManagerParams WindowManager.LayoutParams对象
	 */
	public FloatView(Context context, AttributeSet attrs, WindowManager windowManager,
			WindowManager.LayoutParams windowManagerParams) {
		super(context, attrs);
		this.context = context;
		setBackgroundResource(RHelper.getDrawableResIDByName(context, "ppgame_sdk_tool_bar_button_icon"));
		handler = new Handler();
		this.windowManager = windowManager;
		// The layout params are static, so they are shared by every instance, and each new view
		// replaces them.
		this.windowManagerParams = windowManagerParams;
	}

	public FloatView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		setBackgroundResource(RHelper.getDrawableResIDByName(context, "ppgame_sdk_tool_bar_button_icon"));

		Rect frame = new Rect();
		this.getWindowVisibleDisplayFrame(frame);
		// The top of the visible display frame is the status bar height, used to shift raw Y into
		// the same space as the window's y.
		int statusBarHeight = frame.top;

		// 获取相对屏幕的坐标，即以屏幕左上角为原点
		x = event.getRawX();
		y = event.getRawY() - statusBarHeight;

		switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				// 获取相对View的坐标，即以此View左上角为原点
				mTouchX = event.getX();
				mTouchY = event.getY();

				// 记录悬浮窗的初始位置
				mStartX = x;
				mStartY = y;

				break;

			case MotionEvent.ACTION_UP:
				// The button snaps to the nearer side. For example, with screenWidth 1080, a
				// release at x=400 is below 540, so the window goes to x=0.
				if (x < FloatManager.screenWidth / 2) {
					windowManagerParams.x = 0;
				} else {
					windowManagerParams.x = FloatManager.screenWidth;
				}

				// Subtracting the touch offset inside the view keeps the button's top under the
				// finger, not the touch point.
				windowManagerParams.y = (int) (y - mTouchY);
				windowManager.updateViewLayout(this, windowManagerParams);

				mTouchY = mTouchX = 0;

				// 按下、弹起一系列动作的起始、终止坐标差在5px以内，确认点击
				if (Math.abs(x - mStartX) < 5 && Math.abs(y - mStartY) < 5) {
					// For example, a press at (100,200) and a release at (103,204) differ by 3 and
					// 4, both under 5, so this counts as a click.
					if (mClickListener != null) {
						mClickListener.onClick(FloatView.this);
					}
				}

				break;

			case MotionEvent.ACTION_MOVE:
				updateViewPosition();
				break;
		}

		// 重新计时
		count = 0;

		// Returning true keeps receiving the MOVE and UP events of this gesture.
		return true;
	}

	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		mClickListener = listener;
	}

	/**
	 * 更新悬浮窗在屏幕中位置,悬浮窗的起始坐标位置是 屏幕最左上角 不是状态栏底下的 屏幕
	 */
	void updateViewPosition() {
		// Subtracting the offset recorded on DOWN stops the view from jumping so that its corner
		// sits under the finger.
		windowManagerParams.x = (int) (x - mTouchX);
		windowManagerParams.y = (int) (y - mTouchY);
		windowManager.updateViewLayout(this, windowManagerParams);
	}

	/**
	 * 启动计时器
	 */
	public void startTimer() {
		// Passing true makes this a daemon timer, so it won't keep the process alive.
		timer = new Timer(true);
		TimerTask task = new TimerTask() {
			@Override
			public void run() {

				// Once count reaches 3 it stops growing, so while collapsed the background is
				// reapplied every second until a touch resets count.
				if (!isExpand && count == 3) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							setBackgroundResource(RHelper.getDrawableResIDByName(context, "ppgame_sdk_tool_bar_button_icon"));
						}
					});
				} else if (count < 3) {
					count++;
				}
			}
		};
		timer.schedule(task, 0, 1000);
	}
}
