/*
 * Passes a load failure to the listener's delegate. The listener posts it to its Handler, so
 * onAdFailed runs on that handler's thread.
 */
package cn.evranex.adsdk.interstitial;

import cn.evranex.adsdk.common.ErrorCode;

class AdFailedRunnable implements Runnable {

    final InterstitialAdListener listener;
    private final ErrorCode error;

    AdFailedRunnable(InterstitialAdListener l, ErrorCode e) {
        this.listener = l;
        this.error = e;
    }

    @Override
    public void run() {
        listener.delegate.onAdFailed(error);
    }

}
