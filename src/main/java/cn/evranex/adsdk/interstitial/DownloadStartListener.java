/*
 * Hands WebView download requests to the interstitial activity, which derives a file name from the
 * URL and starts a background download. Any exception is swallowed, so this callback never throws
 * back into the WebView.
 */
package cn.evranex.adsdk.interstitial;

import android.webkit.DownloadListener;

class DownloadStartListener implements DownloadListener {
    final InterstitialActivity activity;

    DownloadStartListener(InterstitialActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent,
                                String contentDisposition, String mimetype,
                                long contentLength) {
        try {
            String filename = activity.extractFileName(url);
            activity.startDownload(url, filename);
        } catch (Exception e) {
            // 下载失败时忽略
        }
    }
}
