/*
 * Robolectric tests for CaseeAdView that run a loopback HttpServer answering the ad, value and
 * package-upload paths, and route requests for the ad host to it through a default ProxySelector
 * that is installed before each test and restored after. Each test builds the view in a fresh
 * activity, records listener callbacks in a synchronized list, and polls until an answer arrives,
 * draining the main looper so that posted UI work runs.
 */
package cn.evranex.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** CaseeAdView against a loopback stand-in of the ad network (its host is sent through a test proxy). */
@RunWith(RobolectricTestRunner.class)
public class CaseeAdViewTest {
	/**
	 * Static with a count of one: once any test has seen the upload, later awaits in the same JVM
	 * return at once, so each test only needs an upload to have happened at some point.
	 */
	private static final CountDownLatch UPLOADED = new CountDownLatch(1);
	/**
	 * Volatile because the server thread writes it and the test thread reads it.
	 */
	private static volatile String uploadQuery;

	private HttpServer server;
	private ProxySelector oldSelector;
	/**
	 * Body served for getad.php; it is empty by default, and the handler then sends no body at
	 * all.
	 */
	private volatile String adBody = "";
	private volatile String adQuery;
	private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	@Before
	public void startServer() throws IOException {
		// Port 0 picks a free port, which is read back through getAddress for the proxy.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				URI uri = ex.getRequestURI();
				String body = "";
				if (uri.getPath().equals("/sdkupdate/getad.php")) {
					adQuery = uri.getRawQuery();
					body = adBody;
				} else if (uri.getPath().equals("/sdkupdate/getv.php")) {
					// Reports whether the query carried key=k1: key k1 yields app_value v-true and
					// any other query v-false, so a test can see which key was sent.
					body = "result: {\"app_value\":\"v-" + uri.getRawQuery().contains("key=k1") + "\"}";
				} else if (uri.getPath().equals("/sdkupdate/pacname.php")) {
					uploadQuery = uri.getRawQuery();
					UPLOADED.countDown();
				}
				byte[] bytes = body.getBytes("UTF-8");
				// -1 tells HttpServer that no body follows; 0 would mean chunked output of unknown
				// length.
				ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
				ex.getResponseBody().write(bytes);
				ex.close();
			}
		});
		server.start();
		// Requests to the ad host go to the loopback server as an HTTP proxy, so their full URL
		// and path arrive intact, while every other host is reached directly.
		final Proxy proxy = new Proxy(Proxy.Type.HTTP, server.getAddress());
		oldSelector = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				return Collections.singletonList("wap.exampleads.example".equals(uri.getHost()) ? proxy : Proxy.NO_PROXY);
			}

			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
	}

	@After
	public void stopServer() {
		// Restoring the selector keeps the loopback proxy from leaking into later test classes in
		// the same JVM.
		ProxySelector.setDefault(oldSelector);
		server.stop(0);
	}

	private CaseeAdView showAdView() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		CaseeAdView view = new CaseeAdView(activity);
		view.setListener(new CaseeAdView.AdListener() {
			public void onAdLoaded(CaseeAdView v) { calls.add("loaded"); }
			public void onAdFailed(CaseeAdView v) { calls.add("failed"); }
			public void onAdRefreshed(CaseeAdView v) { calls.add("refreshed"); }
			public void onAdRefreshFailed(CaseeAdView v) { calls.add("refreshFailed"); }
		});
		activity.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 48));
		return view;
	}

	/**
	 * Waits up to about 10 seconds (500 × 20 ms) for any callback, then detaches the view and
	 * requires the package upload, with this app's package name in its query.
	 */
	private void awaitAnswer(CaseeAdView view) throws Exception {
		for (int i = 0; i < 500 && calls.isEmpty(); i++)
			Thread.sleep(20);
		// Only after a loaded callback: drains the main looper, up to 100 rounds, until adShowing
		// is false and the view holds a child, so that the ad is attached before the assertions
		// run.
		for (int i = 0; i < 100 && calls.contains("loaded") && (view.adShowing || view.getChildCount() == 0); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		((ViewGroup) view.getParent()).removeView(view); // stops the refresh timer
		assertTrue("package info uploaded", UPLOADED.await(10, TimeUnit.SECONDS));
		assertTrue(uploadQuery, uploadQuery.contains("pacname=com.zalmeno.ibook"));
	}

	@Test
	public void fetchesAnAdWithTheManifestSettingsAndShowsIt() throws Exception {
		adBody = "{\"text\":\"Read more books\",\"link\":\"http://127.0.0.1/x\",\"refreshInterval\":20000}";
		CaseeAdView view = showAdView();
		awaitAnswer(view);

		assertEquals("[loaded]", calls.toString());
		// The manifest's site id, the casee channel and test mode must appear in this order,
		// followed by further parameters.
		assertTrue(adQuery, adQuery.contains("sid=examplesiteid0000000000000000001&cid=casee&test=1&"));
		assertEquals(1, view.getChildCount());
		assertTrue(view.getChildAt(0) instanceof AdContentView);
		ArrayList<View> found = new ArrayList<View>();
		view.findViewsWithText(found, "Read more books", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
		// The refreshInterval of 20000 in the served JSON replaces the view's own interval and is
		// also kept on the current ad.
		assertEquals("the server's interval is taken", 20000, view.refreshInterval);
		assertEquals(20000, view.getCurrentAd().getRefreshInterval());
	}

	@Test
	public void callsOnAdFailedWhenTheServerHasNoAd() throws Exception {
		// Both an empty body and a JSON object without ad fields must count as no ad; calls is
		// cleared so each body is judged on its own.
		for (String none : new String[] { "", "{}" }) {
			calls.clear();
			adBody = none;
			CaseeAdView view = showAdView();
			awaitAnswer(view);
			assertEquals("body '" + none + "'", "[failed]", calls.toString());
			assertEquals(0, view.getChildCount());
		}
	}

	private Activity withMetaData(Bundle metaData) {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// Replaces the manifest meta-data of this package's application; a null Bundle means no
		// meta-data at all.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = metaData;
		return activity;
	}

	@Test
	public void aManifestWithoutASiteIdFailsTheLayoutConstructor() {
		try {
			// An empty Bundle carries no site id, so the constructor that reads the manifest must
			// throw IllegalArgumentException.
			new CaseeAdView(withMetaData(new Bundle()));
			fail("built without a site id");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void theCodeConstructorWorksWithoutManifestMetaData() throws Exception {
		// The explicit site id, interval and colours let the view be built with null meta-data;
		// the channel id is static and is read back without an instance.
		new CaseeAdView(withMetaData(null), null, 0, "examplesiteid0000000000000000001", true, 30000, Color.BLACK, Color.WHITE);
		assertEquals("casee", CaseeAdView.getChannelId());
		assertTrue("package info uploaded", UPLOADED.await(10, TimeUnit.SECONDS));
	}

	@Test
	public void requestAdContentDropsTheCarrierProxyOfAnEarlierWapNetwork() {
		System.setProperty("http.proxyHost", "10.0.0.172"); // left by a fetch over cmwap; the test's proxy selector ignores it
		System.setProperty("http.proxyPort", "80");
		try {
			CaseeAdView.requestAdContent(RuntimeEnvironment.getApplication(), "examplesiteid0000000000000000001", "k1", "1", null);
			// requestAdContent must remove http.proxyHost; the finally block clears both
			// properties in any case, so a failure does not leak them into other tests.
			assertNull(System.getProperty("http.proxyHost"));
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	@Test
	public void requestAdContentReturnsTheAppValueOrTheWholeAnswer() {
		String id = "examplesiteid0000000000000000001";
		// With key k1 only the app_value is returned; in getall mode the whole response text comes
		// back unparsed; a blank key sends no request and yields an empty string.
		assertEquals("v-true", CaseeAdView.requestAdContent(RuntimeEnvironment.getApplication(), id, "k1", "1", null));
		assertEquals("result: {\"app_value\":\"v-false\"}",
				CaseeAdView.requestAdContent(RuntimeEnvironment.getApplication(), id, null, "1", "getall"));
		assertEquals("no key, no request", "", CaseeAdView.requestAdContent(RuntimeEnvironment.getApplication(), id, " ", "1", null));
	}
}
