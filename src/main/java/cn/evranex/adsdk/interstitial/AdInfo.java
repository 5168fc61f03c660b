/*
 * Holds one interstitial ad as fetched: a page URL or HTML, the close delay in milliseconds, and a
 * shown flag that markShown sets.
 */
package cn.evranex.adsdk.interstitial;

/** One interstitial ad: the page to show (a URL or HTML) and how long the close button stays hidden. */
class AdInfo {
    final String url;
    final String html;
    private final long closeDelay;
    boolean shown;

    AdInfo(String url, String html, long closeDelay) {
        this.url = url;
        this.html = html;
        this.closeDelay = closeDelay;
    }

    void markShown() {
        shown = true;
    }

    long getCloseDelay() {
        return closeDelay;
    }
}
