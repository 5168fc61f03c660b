/*
 * Makes Back step back through the WebView's page history while there is one.
 */
package cn.evranex.adsdk.interstitial;

import android.view.KeyEvent;
import android.view.View;

/** The Back key goes back in the interstitial's page history while it has one. */
class WebViewKeyListener implements View.OnKeyListener {
    final InterstitialActivity activity;

    WebViewKeyListener(InterstitialActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down event goes back; when there is no history, or on any other key, false
        // lets the event reach the activity as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && activity.webView.canGoBack()) {
            activity.webView.goBack();
            return true;
        }
        return false;
    }
}
