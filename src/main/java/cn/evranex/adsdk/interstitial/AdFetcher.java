/*
 * Fetches one interstitial ad for an activity. It builds a GET request from CaseeInterstitialAd's
 * static ids and test flag, sends it through the banner fetcher's httpGet, cuts the JSON object
 * out of the body and turns it into an AdInfo. Every failure returns null, meaning no ad.
 */
package cn.evranex.adsdk.interstitial;

import android.app.Activity;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Asks the ad network for an interstitial ad. The answer is a JSON object with "url" or "html"
 * and "closeDelay" (ms); an empty answer, or one with neither, means no ad.
 */
class AdFetcher {

    AdInfo fetchAd(Activity activity) {
        String url = "http://wap.exampleads.example:88/sdkupdate/getinter.php?sid=" + encode(CaseeInterstitialAd.getAppId())
                + "&cid=" + encode(CaseeInterstitialAd.getChannelId()) + "&test=" + (CaseeInterstitialAd.isTestMode() ? 1 : 0)
                + "&sdkvs=3.6&pacname=" + activity.getPackageName();
        try {
            // Shares the banner GET, so a non-200 status, a timeout or an I/O error also arrives
            // here as null.
            String body = cn.evranex.adsdk.AdFetcher.httpGet(url);
            if (body == null || body.indexOf('{') == -1)
                return null;
            // Same trimming as the banner fetcher: from the first opening brace to the last
            // closing one, with a failed cut ending in the catch.
            JSONObject ad = new JSONObject(body.substring(body.indexOf('{'), body.lastIndexOf('}') + 1));
            String page = ad.optString("url", "");
            String html = ad.optString("html", "");
            if (page.length() == 0 && html.length() == 0)
                return null;
            // Both fields are kept even when only one is set; StartupRunnable prefers a non-empty
            // url over html. A missing closeDelay becomes 0.
            return new AdInfo(page, html, ad.optLong("closeDelay", 0));
        } catch (Exception e) {
            return null;
        }
    }

    private static String encode(String value) {
        return value == null ? "" : URLEncoder.encode(value);
    }
}
