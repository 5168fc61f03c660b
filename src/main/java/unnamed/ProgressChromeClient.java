package unnamed;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.velnorex.normal.MyAppActivity;

/** Shows the page-load progress in MyAppActivity's window. */
public class ProgressChromeClient extends WebChromeClient {
	private final MyAppActivity activity;

	public ProgressChromeClient(MyAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		activity.setProgress(newProgress * 100);
	}
}
