/*
 * Closes the interstitial when a finger lifts inside the close button's bounds after the button
 * has been shown.
 */
package cn.evranex.adsdk.interstitial;

import android.view.MotionEvent;
import android.view.View;

/** A tap on the close button (once shown) closes the interstitial. */
class WebViewTouchListener implements View.OnTouchListener {
    final InterstitialActivity activity;

    WebViewTouchListener(InterstitialActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The touch coordinates are relative to the touched view, so closeBounds must use that
        // view's coordinate space; until CloseDelayRunnable shows the button, taps there do
        // nothing.
        if (event.getAction() == MotionEvent.ACTION_UP && activity.closeButton.getVisibility() == View.VISIBLE
                && activity.closeBounds.contains(event.getX(), event.getY())) {
            activity.finish();
            return true;
        }
        // Returning false leaves every other touch to the WebView, so the page stays usable.
        return false;
    }
}
