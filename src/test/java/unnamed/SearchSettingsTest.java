/*
 * Checks SearchSettings.load against a loopback HttpServer set as proxy on the shared Apache
 * client that HttpUtils holds. se-en.txt returns a search template, ad.txt returns JSON weights,
 * and every other path gets 404 with no body. The proxy is set by reflection before each test and
 * removed afterwards, and the default locale is restored, because both are process-wide.
 */
package unnamed;

import static org.junit.Assert.*;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zalmeno.ibook.BookApp;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The config host is reached through a loopback HTTP proxy set on HttpUtils' client, so the
 * code's own URLs are requested.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchSettingsTest {
	private final BookApp app = (BookApp) RuntimeEnvironment.getApplication();
	private final Locale saved = Locale.getDefault();
	/**
	 * A raw list filled on the server's threads; the test reads it only after load has returned.
	 */
	private final List requested = new ArrayList();
	private HttpServer server;
	private DefaultHttpClient client;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String uri = ex.getRequestURI().toString();
				requested.add(uri);
				// Matches on the end of the URI because a request sent through a proxy carries the
				// full URL, host included.
				String body = uri.endsWith("/a/sb/data/se-en.txt") ? "http://127.0.0.1/find?q={searchTerms}"
						: uri.endsWith("/a/sb/data/ad.txt") ? "{\"am\":30,\"mc\":70}" : null;
				byte[] bytes = body == null ? new byte[0] : body.getBytes("UTF-8");
				// Length -1 sends the 404 with no body; otherwise the exact byte count is
				// declared.
				ex.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
				OutputStream out = ex.getResponseBody();
				out.write(bytes);
				out.close();
			}
		});
		server.start();
		// httpClient is a private static field, so reflection is needed to reach the client
		// instance that HttpUtils holds.
		Field f = HttpUtils.class.getDeclaredField("httpClient");
		f.setAccessible(true);
		client = (DefaultHttpClient) f.get(null);
		client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
				new HttpHost("127.0.0.1", server.getAddress().getPort()));
	}

	@After
	public void stopServer() {
		client.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
		server.stop(0);
		Locale.setDefault(saved);
	}

	@Test
	public void loadReadsTheSearchTemplateAndAdWeights() {
		// The US locale makes the settings ask for the English file, se-en.txt.
		Locale.setDefault(Locale.US);
		SearchSettings settings = new SearchSettings(app);
		// Before load the built-in template is returned; after load it is replaced by the one the
		// server sent.
		assertEquals("http://www.feedbooks.com/search.atom?query={searchTerms}", settings.getSearchUrl());
		settings.load();
		assertTrue(requested.contains("http://files.reader-data.example/a/sb/data/se-en.txt"));
		assertEquals("http://127.0.0.1/find?q={searchTerms}", settings.getSearchUrl());
		// getConfig must hold Integer values, since assertEquals boxes the int literal and
		// compares the two objects.
		assertEquals(30, settings.getConfig().get("am"));
		assertEquals(70, settings.getConfig().get("mc"));
	}
}
