/*
 * When run, makes the interstitial's close button visible, after which WebViewTouchListener starts
 * accepting taps inside its bounds.
 */
package cn.evranex.adsdk.interstitial;

import android.view.View;

/** Shows the close button once the close delay has passed. */
class CloseDelayRunnable implements Runnable {
    final InterstitialActivity activity;

    CloseDelayRunnable(InterstitialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.closeButton.setVisibility(View.VISIBLE);
    }
}
