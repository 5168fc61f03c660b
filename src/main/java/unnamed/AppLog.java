/*
 * Static helpers that write debug messages to the Android log under one fixed tag, plus a simple
 * stopwatch for timing steps.
 */
package unnamed;

import android.util.Log;

public final class AppLog {

	private static long lastTime;
	
	public static void logDebug(String message) {
    	Log.d("LTBook", message);
    }

	public static void logDebugWithError(String s, Throwable e) {
    	Log.d("LTBook", s, e);
	}
	
	public static void startTimer() {
    	lastTime = System.currentTimeMillis();
    }
	
	/**
	 * Logs the milliseconds since the last startTimer or logElapsed call, then restarts the
	 * interval so that successive calls time consecutive steps.
	 */
	public static void logElapsed(String message) {
		long ctime = System.currentTimeMillis();
		long elapsedTime = ctime - lastTime;
		lastTime = ctime;
    	StringBuilder sb = new StringBuilder();
    	sb.append(message);
    	sb.append(" - ctime: ");
    	sb.append(ctime);
    	sb.append(", from prev: ");
    	sb.append(elapsedTime);
    	Log.d("LTBook", sb.toString());
    }
	
}
