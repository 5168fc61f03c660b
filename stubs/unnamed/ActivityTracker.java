/*
 * Each lifecycle method only writes an info log line with the activity's simple class name, and
 * the paired variants log the same text.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for an analytics vendor's per-activity session SDK. It sends nothing: each call is logged.
 */
public class ActivityTracker {

	private static void log(String what, Activity activity) {
		Log.i("ActivityTracker", what + " " + activity.getClass().getSimpleName());
	}

	public static void onCreate(Activity activity) {
		log("create", activity);
	}

	public static void onResume(Activity activity) {
		log("resume", activity);
	}

	public static void onPause(Activity activity) {
		log("pause", activity);
	}

	public static void onActivityResumed(Activity activity) {
		log("resume", activity);
	}

	public static void onActivityPaused(Activity activity) {
		log("pause", activity);
	}

	public static void trackResume(Activity activity) {
		log("resume", activity);
	}

	public static void trackPause(Activity activity) {
		log("pause", activity);
	}
}
