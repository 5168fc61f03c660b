/*
 * Handles every link the ad page follows by loading it in the same WebView.
 */
package cn.evranex.adsdk.interstitial;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Keeps the ad's links in the interstitial's WebView (so that downloads reach DownloadStartListener). */
class InterstitialWebViewClient extends WebViewClient {
    final InterstitialActivity activity;

    InterstitialWebViewClient(InterstitialActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL here and returning true stops the system from opening another app, and
        // adds history entries that WebViewKeyListener can go back through.
        view.loadUrl(url);
        return true;
    }
}
