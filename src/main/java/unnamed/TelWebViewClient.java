package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.velnorex.normal.MyAppActivity;

/** Keeps MyAppActivity's links in its WebView; tel: and wtai://wp/mc; links open the dialer. */
public class TelWebViewClient extends WebViewClient {
	private static final String TEL_PREFIX = "tel:";
	private static final String WTAI_CALL_PREFIX = "wtai://wp/mc;";
	private final MyAppActivity activity;

	public TelWebViewClient(MyAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		String number = null;
		if (url.startsWith(TEL_PREFIX))
			number = url.substring(TEL_PREFIX.length());
		else if (url.startsWith(WTAI_CALL_PREFIX))
			number = url.substring(WTAI_CALL_PREFIX.length());
		if (number != null) {
			MyAppActivity.getHostActivity(activity).startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(TEL_PREFIX + number)));
			return true;
		}
		MyAppActivity.getUrlHistory(activity).add(url);
		view.loadUrl(url);
		return true;
	}
}
