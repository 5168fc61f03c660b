/*
 * WebView download hook that passes only the url to MyAppActivity.startDownload. The user agent,
 * disposition, MIME type and length are not used.
 */
package unnamed;

import android.webkit.DownloadListener;

import cn.velnorex.normal.MyAppActivity;

/** Hands a link the WebView can't show (an .apk) to MyAppActivity's download. */
public class DownloadStartListener implements DownloadListener {
	final MyAppActivity activity;

	public DownloadStartListener(MyAppActivity activity) {
		this.activity = activity;
	}

	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		try {
			activity.startDownload(url);
		} catch (Exception e) {
			// 下载失败时忽略
		}
	}
}
