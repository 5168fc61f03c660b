/*
 * Can run on any thread: it posts to the UI thread and reads the shared URL there, when the load
 * happens rather than when the task was built.
 */
package unnamed;

import cn.velnorex.normal.MyAppActivity;

/** Loads the page set with MyAppActivity.setSharedUrl into the activity's WebView. */
public class LoadUrlTask implements Runnable {
	private final MyAppActivity activity;

	public LoadUrlTask(MyAppActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.webView.loadUrl(MyAppActivity.getSharedUrl());
			}
		});
	}
}
