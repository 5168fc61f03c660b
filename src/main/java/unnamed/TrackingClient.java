/*
 * Sends a report as one HTTP GET whose query holds the URL-encoded map entries, and returns the
 * outcome as a boolean instead of throwing.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/** FirstUsageTracker's store (PropertiesStore) and its reports: a GET with the parameters as query. */
public class TrackingClient extends PropertiesStore {

	public TrackingClient(Context context) {
		super(context);
	}

	/** True when the server answered 200; false without parameters or on any failure. */
	public boolean sendReport(String url, Map params) {
		if (params == null) {
			return false;
		}
		try {
			StringBuilder query = new StringBuilder(url);
			char sep = url.indexOf('?') < 0 ? '?' : '&';
			for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				// String.valueOf turns a null key or value into the text "null" before encoding.
				query.append(sep).append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8"))
						.append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
				sep = '&';
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(query.toString()).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			try {
				// Only 200 counts as success, so other 2xx codes such as 204 give false. finally
				// disconnects whether or not reading the code throws.
				return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			Log.e("APP-TA", "report " + url + ": " + e);
			return false;
		}
	}
}
