/*
 * One shared instance keeps every logged line in sent, which is never cleared, and dispatch
 * returns true only after startSession with a non-null account and before stopSession.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for an analytics vendor's tracker SDK (a Google-Analytics-style mobile tracker). It sends
 * nothing: each call is logged and kept in the "sent" list of the current session.
 */
public class AnalyticsTracker {
	private static final AnalyticsTracker instance = new AnalyticsTracker();
	final List<String> sent = new ArrayList<String>();
	String account;

	public static AnalyticsTracker getInstance() {
		return instance;
	}

	public void startSession(String accountId, int dispatchPeriodSec, Context context) {
		account = accountId;
		record("session " + accountId + " " + dispatchPeriodSec);
	}

	public boolean setCustomVar(int slot, String name, String value) {
		record("var " + slot + " " + name + "=" + value);
		return true;
	}

	public void trackPageView(String path) {
		record("page " + path);
	}

	public void trackEvent(String category, String action, String label, int value) {
		record("event " + category + "|" + action + "|" + label + "|" + value);
	}

	public boolean dispatch() {
		record("dispatch");
		return account != null;
	}

	public void stopSession() {
		record("stop");
		account = null;
	}

	private synchronized void record(String line) {
		sent.add(line);
		Log.i("AnalyticsTracker", line);
	}
}
