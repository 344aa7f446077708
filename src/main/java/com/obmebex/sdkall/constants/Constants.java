/*
 * Process-wide singleton holding a debug flag, which starts false and is set by QYManager.init,
 * and a log flag, which starts true. It also has three static strings that start empty.
 */
package com.obmebex.sdkall.constants;

public class Constants {
	private static Constants instance;
	public static String channel = "";
	public static String testStr = "";
	public static String cp_channel = "";
	private boolean debug = false;
	private boolean logFalg = true;

	public static Constants getInstance() {
		if (instance == null) {
			instance = new Constants();
		}
		return instance;
	}

	private Constants() {
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setLogFalg(boolean logFalg) {
		this.logFalg = logFalg;
	}

	public boolean isLogFalg() {
		return logFalg;
	}
}
