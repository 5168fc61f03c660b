/*
 * Writes the caller's class, method and source line to the Android log under tag "D" at error
 * level. When timing is on, it adds the milliseconds since the first call and since the previous
 * call.
 */
package unnamed;

import android.util.Log;

public final class CallerLog {
	
	private static long startTime;
	private static boolean logEnabled = true;
	private static boolean verbose = true;
	private static boolean timingEnabled = true;
	/**
	 * Starts at class load, so the first "since last" figure measures from when the class was
	 * loaded.
	 */
	private static long lastLogTime = System.currentTimeMillis();
	
	public static boolean isTimingEnabled() {
		return timingEnabled;
	}

	private static synchronized String describeCaller(
			StackTraceElement[] callstack) {
		// Index 0 is the logging method itself, because the Throwable is created there; index 1 is
		// whoever called it.
		String s = callstack[1].getClassName();
		// Inner and anonymous classes are cut at "$", so the printed file matches the outer class.
		if (s.indexOf("$") != -1) {
			s = s.substring(0, s.indexOf("$"));
		}
		// Example: "a.b.Reader$1" becomes "a.b.Reader", which gives "Reader.java".
		String fileName = s.substring(s.lastIndexOf(".")+1,s.length());
		s = "at " + s
				+ "." + callstack[1].getMethodName() + "(" + fileName + ".java:"
				+ callstack[1].getLineNumber() + ")";
		long currentTimeMillis = System.currentTimeMillis();
		if (isTimingEnabled()) {
			if (startTime == 0) {
				startTime = currentTimeMillis;
			}
			if (lastLogTime == 0) {
				lastLogTime = currentTimeMillis;
			}
			s += "_" + (currentTimeMillis - startTime) + "ms_"
					+ (currentTimeMillis - lastLogTime) + "ms";
		}
		lastLogTime = currentTimeMillis;
		return s;
	}

	public static void logCaller() {
		if (logEnabled) {
			final StackTraceElement[] callstack = new Throwable().getStackTrace();
			Log.e("D", describeCaller(callstack));
		}
	}
	
	/**
	 * A useful alternative to System.out.println().
	 */
	public static void log(String m) {
		if (logEnabled) {
			final StackTraceElement[] cs = new Throwable().getStackTrace();
			String caller = describeCaller(cs);
			Log.e("D", caller + " " + m);
		}
	}

}
