/*
 * Marks the listener ready and then calls onAdLoaded on its delegate, when posted through the
 * listener's Handler.
 */
package cn.evranex.adsdk.interstitial;

class AdLoadedRunnable implements Runnable {

    final InterstitialAdListener listener;

    AdLoadedRunnable(InterstitialAdListener l){
        listener = l;
    }

    @Override
    public void run() {
        listener.setReady(true);
        listener.delegate.onAdLoaded();
    }


}
