/*
 * Drives one scripted session of the app under Robolectric. It launches the app through AppRun,
 * reads the script file line by line and maps each step word to an AppRun action or an
 * AccountRoutes change. After every step it prints a report. The report settles the app first,
 * then prints only what changed since the previous report, using the counters and last-shown
 * values kept in the fields. Each report also saves the most recently added window as a PNG under
 * target/launcher.
 */
package com.lormetra.h5;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import standin.AccountRoutes;
import standin.StandInServer;

/**
 * The start: runs the app under Robolectric, plays the page and the user from a script
 * (-Dlauncher.script=FILE, one step a line) and prints what the app did after each step.
 * Steps: login | logout | pay JSON | subData JSON | type ID TEXT | click ID | item ID POSITION | back
 * | float (tap the floating button) | drag DX DY (the floating button) | sms ID PHONE (types the code or
 * password last texted to PHONE) | conf KEY VALUE (the stand-in's runtime config) | tab N (the tab bar on top)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	private AppRun run;
	/**
	 * Counts of server requests, toasts, outside intents and texts already printed; each report
	 * prints from these indexes on and then moves them to the end.
	 */
	private int serverSeen;
	private int toastSeen;
	private int outsideSeen;
	private int smsSeen;
	/**
	 * Set once, so the process end is announced a single time.
	 */
	private boolean ended;
	/**
	 * The page URL and dialog last printed, so a report does not repeat them while they stay the
	 * same.
	 */
	private String lastPage;
	private Dialog lastDialog;

	@Test
	public void run() throws Exception {
		// native graphics are loaded on this thread before the app's image threads decode
		android.graphics.BitmapFactory.decodeResource(org.robolectric.RuntimeEnvironment.getApplication().getResources(),
				com.lormetra.wzxx.R.drawable.img_bg2);
		AppRun.fresh();
		// The baselines are taken before launch(), so the first report lists the requests and
		// texts the launch itself caused.
		serverSeen = StandInServer.requests().size();
		smsSeen = AccountRoutes.smsSent().size();
		run = AppRun.launch();
		report("start", "start");
		// Without the launcher.script property, scripts/example.txt is read relative to the
		// working directory.
		String script = System.getProperty("launcher.script", "scripts/example.txt");
		int n = 0;
		for (String line : Files.readAllLines(new File(script).toPath(), StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			// Splits into at most three parts so the last keeps its spaces: "type et_name big red
			// box" gives part[2] = "big red box".
			String[] part = line.split(" ", 3);
			if ("type".equals(part[0])) {
				// A step with no text types an empty string, which clears the field.
				run.type(part[1], part.length > 2 ? part[2] : "");
			} else if ("click".equals(part[0])) {
				run.click(part[1]);
			} else if ("item".equals(part[0])) {
				run.item(part[1], Integer.parseInt(part[2]));
			} else if ("float".equals(part[0])) {
				run.dragFloat(0, 0);
			} else if ("drag".equals(part[0])) {
				run.dragFloat(Float.parseFloat(part[1]), Float.parseFloat(part[2]));
			} else if ("sms".equals(part[0])) {
				// part[2] is the phone; the step stops the run when nothing was texted to it,
				// rather than typing null.
				String carries = AccountRoutes.lastSmsCarries(part[2]);
				if (carries == null) {
					throw new IllegalArgumentException("nothing was texted to " + part[2]);
				}
				run.type(part[1], carries);
			} else if ("conf".equals(part[0])) {
				AccountRoutes.setConf(part[1], part.length > 2 ? part[2] : "");
			} else if ("tab".equals(part[0])) {
				run.tab(Integer.parseInt(part[1]));
			} else if ("back".equals(part[0])) {
				run.back();
			} else {
				// Any other first word is a page call, with the rest of the line as its JSON: "pay
				// {...}" passes "{...}", and a bare "logout" passes an empty string.
				run.call(part[0], line.indexOf(' ') > 0 ? line.substring(line.indexOf(' ') + 1) : "");
			}
			n++;
			// Blank and comment lines do not advance n, so screenshots are numbered step-1,
			// step-2, ... by real steps only.
			report(n + ": " + line, "step-" + n);
		}
	}

	private void report(String title, String name) throws Exception {
		// Settling first lets delayed effects, started activities and finished ones show up in
		// this report.
		run.settle();
		System.out.println("== " + title);
		System.out.println("  top: " + run.top().getClass().getName());
		String shows = AppRun.texts(run.top().getWindow().getDecorView());
		// Long text is cut to its first 300 characters, with "..." added.
		System.out.println("  shows: " + (shows.length() > 300 ? shows.substring(0, 300) + "..." : shows));
		try {
			String page = run.page();
			if (page != null && !page.equals(lastPage)) {
				System.out.println("  page: " + page);
				lastPage = page;
			}
		} catch (IllegalStateException e) {
			System.out.println("  the game screen is closed");
		}
		// Only the latest toast's text is printed, so two toasts in one step show up as one line.
		if (ShadowToast.shownToastCount() != toastSeen) {
			toastSeen = ShadowToast.shownToastCount();
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The same dialog object is printed once, even when it stays showing across several steps.
		if (dialog != null && dialog.isShowing() && dialog != lastDialog) {
			lastDialog = dialog;
			System.out.println("  dialog: " + AppRun.dialog());
		}
		for (; outsideSeen < run.outside.size(); outsideSeen++) {
			System.out.println("  opens outside the app: " + run.outside.get(outsideSeen));
		}
		List<String> server = StandInServer.requests();
		// Prints the server request lines added since the last report, then moves the mark to the
		// end.
		for (int i = serverSeen; i < server.size(); i++) {
			System.out.println("  server: " + server.get(i));
		}
		serverSeen = server.size();
		List<String> texts = AccountRoutes.smsSent();
		for (; smsSeen < texts.size(); smsSeen++) {
			System.out.println("  texted " + texts.get(smsSeen));
		}
		if (!ended && ShadowProcess.wasKilled(android.os.Process.myPid())) {
			ended = true;
			System.out.println("  the app ended its process");
		}
		List<View> roots = AppRun.windows();
		// The most recently added window is taken as the screen, so a dialog or floating window
		// opened later is the one saved.
		View screen = roots.get(roots.size() - 1);
		// A window not yet laid out has zero size, and Bitmap.createBitmap rejects a zero width or
		// height, so no file is written for it.
		if (screen.getWidth() > 0 && screen.getHeight() > 0) {
			File png = new File("target/launcher/" + name + ".png");
			png.getParentFile().mkdirs();
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			FileOutputStream out = new FileOutputStream(png);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("  screen: " + png.getPath());
		}
	}
}
