/*
 * Requests banner ads over HTTP and turns the answer into AdData, and also builds the
 * once-per-process upload URL and supplies the plain GET used elsewhere in the SDK. fetchAd builds
 * a query string from CaseeAdView's static ids and the view's geometry, calls httpGet, which wraps
 * download, and parses the JSON it cuts from the body. Every failure along this path (network,
 * status, parsing) ends as null, which callers treat as no ad.
 */
package cn.evranex.adsdk;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Asks the ad network for one ad for a CaseeAdView and parses the answer: a JSON object with
 * "text", "link", optional "image" (URL) and "refreshInterval" (ms; -1 = back to the default).
 * An empty answer, or one without text and image, means no ad.
 */
public final class AdFetcher {
	private static final String SERVER = "http://wap.exampleads.example:88/sdkupdate/";

	static AdData fetchAd(Context context, CaseeAdView view) {
		// The query carries site and channel ids, the test flag, orientation, size, device model,
		// OS version and device id; each passes through encode, so a null value is sent as an
		// empty parameter, while the package name is appended unencoded.
		String url = SERVER + "getad.php?sid=" + encode(CaseeAdView.getSiteId()) + "&cid=" + encode(CaseeAdView.getChannelId())
				+ "&test=" + (CaseeAdView.isTesting() ? 1 : 0) + "&ori=" + view.getOrientation() + "&w=" + view.getAdWidth()
				+ "&h=" + view.getAdHeight() + "&model=" + encode(CaseeAdView.getDeviceModel()) + "&os="
				+ encode(CaseeAdView.getOsVersion()) + "&did=" + encode(CaseeAdView.getDeviceId()) + "&sdkvs=3.6&pacname="
				+ context.getPackageName();
		try {
			String body = httpGet(url);
			// Without an opening brace the body cannot hold the JSON object, so it counts as no
			// ad.
			if (body == null || body.indexOf('{') == -1)
				return null;
			// Cuts from the first opening brace to the last closing one, so a wrapped body such as
			// cb({"text":"a"}); still parses as {"text":"a"}; if no closing brace follows,
			// substring throws and the catch returns null.
			JSONObject ad = new JSONObject(body.substring(body.indexOf('{'), body.lastIndexOf('}') + 1));
			String text = ad.optString("text", "");
			String image = ad.optString("image", "");
			// An ad needs at least text or an image; a link alone is not enough.
			if (text.length() == 0 && image.length() == 0)
				return null;
			// A missing link becomes "" and a missing refresh interval becomes 0.
			return new AdData(text, ad.optString("link", ""), image, ad.optInt("refreshInterval", 0));
		} catch (Exception e) {
			return null;
		}
	}

	/** The request PackNameUploader sends once per process: which app, site and device show the ads. */
	static String buildUploadInfo(Context context) {
		// Reuses the same encoded ids and device fields as fetchAd, without orientation, size or
		// test flag.
		return SERVER + "pacname.php?sid=" + encode(CaseeAdView.getSiteId()) + "&cid=" + encode(CaseeAdView.getChannelId())
				+ "&pacname=" + context.getPackageName() + "&model=" + encode(CaseeAdView.getDeviceModel()) + "&os="
				+ encode(CaseeAdView.getOsVersion()) + "&did=" + encode(CaseeAdView.getDeviceId()) + "&sdkvs=3.6";
	}

	/** GET with 5 s timeouts; the body of an HTTP 200 answer, else null. */
	public static String httpGet(String url) {
		// Decodes the whole body as UTF-8; a null from download passes through unchanged.
		byte[] body = download(url);
		try {
			return body == null ? null : new String(body, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			return null;
		}
	}

	/**
	 * Returns the full response body, or null on a non-200 status, a timeout after 5000 ms for
	 * connect or read, or any exception.
	 */
	static byte[] download(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Copies the stream in 4096-byte chunks until read reports end of stream with -1.
			for (int n; (n = in.read(buffer)) != -1;)
				out.write(buffer, 0, n);
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		} finally {
			// Runs on success and on every failure path, so the connection is released even when
			// the status check returns early.
			if (connection != null)
				connection.disconnect();
		}
	}

	private static String encode(String value) {
		// Treats null as empty so that a missing id never throws while the URL is built.
		return value == null ? "" : URLEncoder.encode(value);
	}
}
