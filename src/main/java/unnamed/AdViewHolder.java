/*
 * Shows an HTML ad as a creative: a WebView created with the Mobclix ad view's context fills the
 * creative, routes its links through AdWebViewClient and loads the markup.
 */
package unnamed;

import android.webkit.WebView;
import android.widget.RelativeLayout;

/** The HTML creative: the ad's markup in a WebView whose links go through AdWebViewClient. */
class AdViewHolder extends CreativeBase {
	final CreativeFlipper flipper;

	AdViewHolder(CreativeFlipper flipper, String html, CreativeFlipper parent) {
		super(flipper, parent);
		this.flipper = flipper;
		WebView webView = new WebView(flipper.mobclixAdView.getContext());
		webView.setWebViewClient(new AdWebViewClient(this));
		addView(webView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		// With a null base URL, relative links in the markup have no base to resolve against.
		webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
	}
}
