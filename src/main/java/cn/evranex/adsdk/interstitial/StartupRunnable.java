/*
 * Starts the interstitial's page: records the open time on the activity, then loads the static
 * InterstitialActivity.config into the WebView, so config must be set before this runs.
 */
package cn.evranex.adsdk.interstitial;

/** Loads the ad page into the interstitial's WebView and notes when it was opened. */
class StartupRunnable implements Runnable {
    final InterstitialActivity activity;

    StartupRunnable(InterstitialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.openTime = System.currentTimeMillis();
        AdInfo ad = InterstitialActivity.config;
        // A non-empty URL wins; otherwise the HTML is loaded with a null base URL, so relative
        // links in it have no base to resolve against.
        if (ad.url.length() > 0)
            activity.webView.loadUrl(ad.url);
        else
            activity.webView.loadDataWithBaseURL(null, ad.html, "text/html", "utf-8", null);
    }
}
