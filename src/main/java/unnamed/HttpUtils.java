/*
 * Holds one process-wide HTTP client, configured in a static block. It offers helpers to run GET
 * requests, resolve links against a base URL and download a body as text. fetchText goes through
 * executeRequest, so every request shares the same pooled connection manager and its settings.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpUtils {
	private final static DefaultHttpClient httpClient;

	static {
		HttpParams httpParams = new BasicHttpParams();
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
		HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
		// Both connecting and waiting for data time out after 40000 ms (40 seconds). Redirects are
		// followed automatically.
		HttpConnectionParams.setConnectionTimeout(httpParams, 40000);
		HttpConnectionParams.setSoTimeout(httpParams, 40000);
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
		HttpClientParams.setRedirecting(httpParams, true);
		HttpProtocolParams.setUserAgent(httpParams,
				"Stanza/2.1.1 iPhone OS/3.1.2/iPod touch catalog/2.1.1");

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));

		// The thread-safe manager lets the single static client serve calls from several threads
		// at once.
		ThreadSafeClientConnManager clientConnectionManager = new ThreadSafeClientConnManager(
				httpParams, schemeRegistry);
		httpClient = new DefaultHttpClient(clientConnectionManager, httpParams);
	}

	public static HttpResponse executeRequest(HttpGet request) throws IOException {
		return httpClient.execute(request);
	}

	public static URL resolveUrl(String current, String destination) {
		URL url = null;
		try {
			URL currentURL = new URL(current);
			URL destURL = new URL(currentURL, destination);
			return destURL;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return url;
	}
	
	/**
	 * Same resolution with a base that is already parsed. Returns null when the combination is
	 * malformed.
	 */
	public static URL resolveUrl(URL current, String destination) {
		URL url = null;
		try {
		URL destURL = new URL(current, destination);
		return destURL;
	} catch (MalformedURLException e) {
		e.printStackTrace();
	}
	return url;
	}

	public static String fetchText(String url) {
		String resultString = null;
		InputStream is = null;
		HttpGet httpGet = new HttpGet(url);
		httpGet.setHeader("User-Agent",
				"Stanza/2.1.1 iPhone OS/3.1.2/iPod touch catalog/2.1.1");
		// Gzip is only offered here. The body is decompressed below only when the response
		// declares that encoding.
		httpGet.addHeader("Accept-Encoding", "gzip");
		try {
			// The status code is not inspected, so whatever body the server sends is read as text.
			HttpResponse response = executeRequest(httpGet);
			HttpEntity httpEntity = response.getEntity();
			if (httpEntity != null) {
				is = httpEntity.getContent();
				// Unwrap the body when the server sent it gzip-encoded
				Header contentEncoding = response
						.getFirstHeader("Content-Encoding");
				if (contentEncoding != null
						&& contentEncoding.getValue().equalsIgnoreCase("gzip")) {
					is = new GZIPInputStream(is);
				}
				resultString = StreamReader.readString(is);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception ignore) {
				}
			}
		}
		// Null when there is no body or when the request or read failed. The stream, possibly
		// wrapped for gzip, is closed in the finally block either way.
		return resultString;
	}

}
