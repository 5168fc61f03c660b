/*
 * Fetches an ad on a background thread and stores it in the CaseeInterstitialAd's ad field. If a
 * listener is set, it then reports success or failure through that listener.
 */
package cn.evranex.adsdk.interstitial;

import cn.evranex.adsdk.common.ErrorCode;

class AdFetchThread extends Thread {

    /**
     * Must be assigned before start(), because run() dereferences it.
     */
    CaseeInterstitialAd ad;

    @Override
    public void run() {
        AdFetcher client = new AdFetcher();
        ad.ad = client.fetchAd(ad.getActivity());
        if(ad.ad != null){
            if(ad.listener != null)
                ad.listener.notifyAdLoaded();
        }else if(ad.listener != null){
            ad.listener.notifyAdFailed(new ErrorCode("There's no ad in the server side temporarily!"));
        }
    }

}
