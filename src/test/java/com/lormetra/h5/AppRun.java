package com.lormetra.h5;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.obmebex.sdkall.sdk.request.FirstActivity;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import standin.StandInServer;

/**
 * The app as its host runs it, for the tests and the launcher: the splash, the activities the app
 * starts (results handed back to their callers), the page's calls on a bridge thread and the
 * user's steps on views found by id name in any window.
 */
public class AppRun {
	private final List<ActivityController<?>> stack = new ArrayList<ActivityController<?>>();
	private final List<Intent> requests = new ArrayList<Intent>();
	private final Application app = RuntimeEnvironment.getApplication();
	/** Intents for activities outside the app (the browser, the installer), in order. */
	public final List<Intent> outside = new ArrayList<Intent>();

	/** Starts the stand-in server and drops the singletons a previous test left in this sandbox. */
	public static void fresh() {
		StandInServer.start();
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		for (String name : new String[] {"com.solvaria.sdk.TFSDK", "com.lormetra.platform.ThirdPlatform",
				"com.obmebex.sdkall.QYManager", "com.obmebex.sdkall.sdk.request.QuanYouRequest"}) {
			try {
				Field field = Class.forName(name).getDeclaredField("instance");
				field.setAccessible(true);
				field.set(null, null);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Launches the app from its launcher activity and follows the splash to the game. */
	public static AppRun launch() {
		fresh();
		AppRun run = new AppRun();
		run.stack.add(Robolectric.buildActivity(FirstActivity.class).setup());
		run.requests.add(null);
		run.settle();
		return run;
	}

	/** Ends the app as the system ends its task: every open activity is destroyed, top first. */
	public void close() {
		for (int i = stack.size() - 1; i >= 0 && !ShadowProcess.wasKilled(android.os.Process.myPid()); i--) {
			if (!((Activity) stack.get(i).get()).isDestroyed()) {
				stack.get(i).pause().stop().destroy();
			}
		}
		stack.clear();
		requests.clear();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static ActivityController<MainActivity> startGame() {
		ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class, new Intent("com.ttgame.main")).setup();
		settle(() -> false, 300);
		return game;
	}

	/** Runs the main looper until the condition holds, at most timeoutMs of real time. */
	public static boolean settle(Callable<Boolean> until, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		try {
			do {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				if (until.call()) {
					return true;
				}
				Thread.sleep(20);
			} while (System.currentTimeMillis() < end);
			return until.call();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** How many requests the stand-in server answered whose line contains part. */
	public static int served(String part) {
		int n = 0;
		for (String line : StandInServer.requests()) {
			if (line.contains(part)) {
				n++;
			}
		}
		return n;
	}

	/** Runs the app until it, its activities and the server have been quiet for a while. */
	public void settle() {
		int quiet = 0;
		for (int i = 0; i < 300 && quiet < 6; i++) {
			int before = StandInServer.requests().size();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			boolean moved = moveActivities();
			try {
				Thread.sleep(40);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			quiet = (moved || before != StandInServer.requests().size()) ? 0 : quiet + 1;
		}
	}

	private boolean moveActivities() {
		boolean moved = false;
		Intent next;
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			ResolveInfo info = app.getPackageManager().resolveActivity(next, 0);
			if (info == null || !info.activityInfo.packageName.equals(app.getPackageName())) {
				outside.add(next);
				continue;
			}
			stack.get(stack.size() - 1).pause();
			try {
				stack.add(Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), next).setup());
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			requests.add(next);
			moved = true;
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity a = (Activity) stack.get(i).get();
			if (a.isFinishing() || a.isDestroyed()) {
				if (i > 0 && requests.get(i) != null) {
					shadowOf((Activity) stack.get(i - 1).get()).receiveResult(requests.get(i),
							shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
				}
				if (!a.isDestroyed()) {
					stack.get(i).pause().stop().destroy();
				}
				stack.remove(i);
				requests.remove(i);
				if (i == stack.size() && i > 0) {
					stack.get(i - 1).resume();
				}
				moved = true;
			}
		}
		return moved;
	}

	public Activity top() {
		return (Activity) stack.get(stack.size() - 1).get();
	}

	public ActivityController<?> controller(Activity activity) {
		for (ActivityController<?> c : stack) {
			if (c.get() == activity) {
				return c;
			}
		}
		throw new IllegalStateException(activity + " is not open");
	}

	public MainActivity game() {
		for (ActivityController<?> c : stack) {
			if (c.get() instanceof MainActivity) {
				return (MainActivity) c.get();
			}
		}
		throw new IllegalStateException("the game screen is not open");
	}

	/** The last URL the game's WebView loaded, such as a javascript: call. */
	public String page() {
		WebView web = (WebView) game().findViewById(com.lormetra.wzxx.R.id.webview);
		return shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl();
	}

	/** The page calls login, logout, pay or subData on the JavaBridge thread, as a WebView does. */
	public void call(final String method, final String json) {
		final MainActivity main = game();
		Thread bridge = new Thread(new Runnable() {
			@Override
			public void run() {
				if ("login".equals(method)) {
					main.login();
				} else if ("logout".equals(method)) {
					main.logout();
				} else if ("pay".equals(method)) {
					main.pay(json);
				} else if ("subData".equals(method)) {
					main.subData(json);
				} else {
					throw new IllegalArgumentException("unknown page call: " + method);
				}
			}
		}, "JavaBridge");
		bridge.start();
		try {
			bridge.join();
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		settle();
	}

	public void type(String idName, String text) {
		((TextView) find(idName)).setText(text);
	}

	public void click(String idName) {
		find(idName).performClick();
		settle();
	}

	public void item(String idName, int position) {
		AbsListView list = (AbsListView) find(idName);
		settle(() -> list.getAdapter().getCount() > position, 5000);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		settle();
	}

	/** The floating button's window, or null when it is not shown. */
	public static View floatButton() {
		for (View v : windows()) {
			if (v instanceof com.norralia.gamesdk.floats.FloatView && v.isShown()) {
				return v;
			}
		}
		return null;
	}

	/** A finger on the floating button, moved by (dx, dy) pixels and lifted: (0, 0) is a tap. */
	public void dragFloat(float dx, float dy) {
		View button = floatButton();
		int[] at = new int[2];
		button.getLocationOnScreen(at);
		float x = at[0] + 10;
		float y = at[1] + 10;
		long now = android.os.SystemClock.uptimeMillis();
		button.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		if (dx != 0 || dy != 0) {
			button.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
		}
		button.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		settle();
	}

	/** A finger on tab N of the tab bar shown on top, through its window. */
	public void tab(int index) {
		View tab = ((TabWidget) find(String.valueOf(android.R.id.tabs))).getChildTabViewAt(index);
		int[] at = new int[2];
		tab.getLocationInWindow(at);
		float x = at[0] + tab.getWidth() / 2f;
		float y = at[1] + tab.getHeight() / 2f;
		long now = android.os.SystemClock.uptimeMillis();
		tab.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		tab.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP, x, y, 0));
		settle();
	}

	/** The back key: to a showing dialog, else to the activity on top. */
	public void back() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			dialog.onBackPressed();
		} else {
			top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}
		settle();
	}

	/** The view with that id name shown in the top-most window that has one. */
	public View find(String idName) {
		int id = idName.matches("\\d+") ? Integer.parseInt(idName) : app.getResources().getIdentifier(idName, "id", app.getPackageName());
		if (id == 0) {
			id = app.getResources().getIdentifier(idName, "id", "android");
		}
		List<View> roots = windows();
		for (int i = roots.size() - 1; i >= 0; i--) {
			View v = roots.get(i).findViewById(id);
			if (v != null && v.isShown()) {
				return v;
			}
		}
		throw new IllegalArgumentException("no view shown with id " + idName);
	}

	/** The texts shown in a view tree, as [text] [text] ... */
	public static String texts(View view) {
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			return text == null || text.length() == 0 ? "" : "[" + text + "] ";
		}
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (((ViewGroup) view).getChildAt(i).getVisibility() == View.VISIBLE) {
					sb.append(texts(((ViewGroup) view).getChildAt(i)));
				}
			}
		}
		return sb.toString();
	}

	/** The texts of the dialog on top, or "" when none is showing. */
	public static String dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : "";
	}

	@SuppressWarnings("unchecked")
	public static List<View> windows() {
		try {
			Class<?> global = Class.forName("android.view.WindowManagerGlobal");
			Object instance = global.getMethod("getInstance").invoke(null);
			Field views = global.getDeclaredField("mViews");
			views.setAccessible(true);
			return new ArrayList<View>((List<View>) views.get(instance));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
