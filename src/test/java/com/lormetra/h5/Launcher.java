package com.lormetra.h5;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.obmebex.sdkall.sdk.request.FirstActivity;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * The start: runs the app under Robolectric, plays the page and the user from a script
 * (-Dlauncher.script=FILE, one step a line) and prints what the app did after each step.
 * Steps: login | logout | pay JSON | subData JSON | type ID TEXT | click ID | item ID POSITION | back | wait MS
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	private final List<ActivityController<?>> stack = new ArrayList<ActivityController<?>>();
	private final List<Intent> requests = new ArrayList<Intent>();
	private Application app;
	private int serverSeen;
	private int toastSeen;
	private String lastJs;
	private Dialog lastDialog;

	@Test
	public void run() throws Exception {
		StandInServer.start();
		serverSeen = StandInServer.requests().size();
		app = RuntimeEnvironment.getApplication();
		stack.add(Robolectric.buildActivity(FirstActivity.class).setup());
		requests.add(null);
		report("start", "start");
		String script = System.getProperty("launcher.script", "scripts/example.txt");
		int n = 0;
		for (String line : Files.readAllLines(new File(script).toPath(), StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			step(line);
			n++;
			report(n + ": " + line, "step-" + n);
		}
	}

	private void step(String line) throws Exception {
		final String[] part = line.split(" ", 3);
		final String arg = line.indexOf(' ') > 0 ? line.substring(line.indexOf(' ') + 1) : "";
		if ("type".equals(part[0])) {
			((TextView) find(part[1])).setText(part.length > 2 ? part[2] : "");
		} else if ("click".equals(part[0])) {
			find(part[1]).performClick();
		} else if ("item".equals(part[0])) {
			AbsListView list = (AbsListView) find(part[1]);
			int position = Integer.parseInt(part[2]);
			list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		} else if ("back".equals(part[0])) {
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				dialog.onBackPressed();
			} else {
				top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			}
		} else if ("wait".equals(part[0])) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(part[1])));
		} else {
			final MainActivity main = game();
			Thread bridge = new Thread(new Runnable() {
				@Override
				public void run() {
					if ("login".equals(part[0])) {
						main.login();
					} else if ("logout".equals(part[0])) {
						main.logout();
					} else if ("pay".equals(part[0])) {
						main.pay(arg);
					} else if ("subData".equals(part[0])) {
						main.subData(arg);
					} else {
						throw new IllegalArgumentException("unknown step: " + part[0]);
					}
				}
			}, "JavaBridge");
			bridge.start();
			bridge.join();
		}
	}

	private Activity top() {
		return (Activity) stack.get(stack.size() - 1).get();
	}

	private MainActivity game() {
		for (ActivityController<?> c : stack) {
			if (c.get() instanceof MainActivity) {
				return (MainActivity) c.get();
			}
		}
		throw new IllegalStateException("the game screen is not open");
	}

	/** Runs the main looper until the app and the server have been quiet for a while. */
	private void settle() throws Exception {
		int quiet = 0;
		for (int i = 0; i < 300 && quiet < 8; i++) {
			int before = StandInServer.requests().size();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			boolean moved = moveActivities();
			Thread.sleep(50);
			quiet = (moved || before != StandInServer.requests().size()) ? 0 : quiet + 1;
		}
	}

	private boolean moveActivities() throws Exception {
		boolean moved = false;
		Intent next;
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			ResolveInfo info = app.getPackageManager().resolveActivity(next, 0);
			if (info == null) {
				System.out.println("  no activity for " + next);
				continue;
			}
			((ActivityController<?>) stack.get(stack.size() - 1)).pause();
			stack.add(Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), next).setup());
			requests.add(next);
			moved = true;
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity a = (Activity) stack.get(i).get();
			if (a.isFinishing() || a.isDestroyed()) {
				if (i > 0 && requests.get(i) != null) {
					Activity parent = (Activity) stack.get(i - 1).get();
					shadowOf(parent).receiveResult(requests.get(i), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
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

	private View find(String idName) throws Exception {
		int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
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

	@SuppressWarnings("unchecked")
	private List<View> windows() throws Exception {
		Class<?> global = Class.forName("android.view.WindowManagerGlobal");
		Object instance = global.getMethod("getInstance").invoke(null);
		Field views = global.getDeclaredField("mViews");
		views.setAccessible(true);
		return new ArrayList<View>((List<View>) views.get(instance));
	}

	private void report(String title, String name) throws Exception {
		settle();
		System.out.println("== " + title);
		System.out.println("  top: " + top().getClass().getName());
		try {
			WebView x5 = (WebView) game().findViewById(com.lormetra.wzxx.R.id.webview);
			String js = shadowOf((android.webkit.WebView) x5.getView()).getLastLoadedUrl();
			if (js != null && !js.equals(lastJs)) {
				System.out.println("  page: " + js);
				lastJs = js;
			}
		} catch (IllegalStateException e) {
			// the game screen is not open yet
		}
		if (ShadowToast.shownToastCount() != toastSeen) {
			toastSeen = ShadowToast.shownToastCount();
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing() && dialog != lastDialog) {
			lastDialog = dialog;
			System.out.println("  dialog: " + describe(dialog.getWindow().getDecorView()));
		}
		List<String> server = StandInServer.requests();
		for (int i = serverSeen; i < server.size(); i++) {
			System.out.println("  server: " + server.get(i));
		}
		serverSeen = server.size();
		List<View> roots = windows();
		View screen = roots.get(roots.size() - 1);
		File png = new File("target/launcher/" + name + ".png");
		png.getParentFile().mkdirs();
		if (screen.getWidth() > 0 && screen.getHeight() > 0) {
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			FileOutputStream out = new FileOutputStream(png);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("  screen: " + png.getPath());
		}
	}

	private String describe(View view) {
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			return text == null || text.length() == 0 ? "" : "[" + text + "] ";
		}
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (((ViewGroup) view).getChildAt(i).getVisibility() == View.VISIBLE) {
					sb.append(describe(((ViewGroup) view).getChildAt(i)));
				}
			}
		}
		return sb.toString();
	}
}
