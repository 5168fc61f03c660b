/*
 * Holds one interstitial's host Activity, its fetched ad and its listener. The app id, channel id
 * and test mode are static, so every instance shares them.
 */
package cn.evranex.adsdk.interstitial;

import android.app.Activity;

/**
 * Holds an interstitial ad together with the shared configuration of the SDK:
 * the application id, the channel id and the test mode.
 *
 * In the test mode, a test button is shown in the interstitial window.
 */
public final class CaseeInterstitialAd {

    private Activity activity;
    /**
     * Written by AdFetchThread: null until a fetch returns an ad, and overwritten with null when a
     * fetch finds none.
     */
    AdInfo ad;
    InterstitialAdListener listener;
    private static String appId;
    private static String channelId;
    /**
     * Defaults to false; InterstitialActivity.onCreate reads it through isTestMode to decide
     * whether to add the test button.
     */
    private static boolean testMode = false;

    public CaseeInterstitialAd(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * @return The configured application id
     */
    public static String getAppId() {
        return appId;
    }

    /**
     * @return The configured channel id
     */
    public static String getChannelId() {
        return channelId;
    }

    /**
     * Check the test mode from the configuration.
     * The default mode is PRODUCTION.
     *
     * @return true in the test mode and false otherwise.
     */
    public static boolean isTestMode() {
        return testMode;
    }

}
