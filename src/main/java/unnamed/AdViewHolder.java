package unnamed;

import android.webkit.WebView;
import android.widget.RelativeLayout;

/** The HTML creative: the ad's markup in a WebView whose links go through AdWebViewClient. */
class AdViewHolder extends CreativeBase {
	final CreativeFlipper adView2;

	AdViewHolder(CreativeFlipper adView2, String html, CreativeFlipper parent) {
		super(adView2, parent);
		this.adView2 = adView2;
		WebView webView = new WebView(adView2.mobclixAdView.getContext());
		webView.setWebViewClient(new AdWebViewClient(this));
		addView(webView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
	}
}
