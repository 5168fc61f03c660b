package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.net.URLDecoder;

/** A tapped "mobclix://" link: the address after the scheme is opened in the browser. */
class UrlOpener implements Runnable {
	final CreativeFlipper adView;
	final String url;

	UrlOpener(CreativeFlipper adView, String url) {
		this.adView = adView;
		this.url = url;
	}

	public void run() {
		try {
			String target = URLDecoder.decode(url, "UTF-8");
			target = target.substring(target.indexOf("mobclix://") + "mobclix://".length());
			if (target.startsWith("http://") || target.startsWith("https://")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
				// Needed because the view's context may not be an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				adView.getContext().startActivity(intent);
			}
		} catch (Exception e) {
			Log.w("mobclix-creative", url + ": " + e);
		}
	}
}
