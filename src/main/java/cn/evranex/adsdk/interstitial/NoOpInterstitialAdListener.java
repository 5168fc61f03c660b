/*
 * A listener whose callbacks do nothing, for places that need a listener but no reaction. It still
 * posts through its own Handler, so it too needs a Looper thread.
 */
package cn.evranex.adsdk.interstitial;

import cn.evranex.adsdk.common.ErrorCode;

class NoOpInterstitialAdListener extends InterstitialAdListener {

    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onAdFailed(ErrorCode e) {

    }

    @Override
    public void onAdShown() {

    }

    @Override
    public void onAdClosed() {

    }
}
