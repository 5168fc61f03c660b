/*
 * Tests AdLoaderTask with the ad served by a loopback HttpServer on an ephemeral port: /icon.png
 * returns a 4x4 PNG and counts the request, any other path returns one JSON text creative whose
 * leftIcon points back at the server. The system property "mobclix.ad.url" aims the loader at this
 * server for each test and is cleared afterwards. The test polls the container until a creative is
 * visible, then checks that after onDestroy later calls show nothing and onResume loads the banner
 * again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobclix.android.sdk.MobclixAdView;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The banner of the shelf, reader and catalog screens (AdLoaderTask), with the ad served on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdLoaderTaskTest {
	HttpServer server;
	/**
	 * Atomic because the server's handler thread increments it while the test thread reads it.
	 */
	final AtomicInteger iconRequests = new AtomicInteger();
	Activity activity;
	LinearLayout container;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, read back just below through getAddress.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		final String base = "http://127.0.0.1:" + server.getAddress().getPort();
		final String ad = "{\"type\":\"text\",\"creatives\":[{\"leftIcon\":\"" + base + "/icon.png\","
				+ "\"headerText\":{\"alignment\":\"left\",\"text\":\"Starbooks\"},"
				+ "\"bodyText\":{\"alignment\":\"left\",\"text\":\"Free classics\"}}]}";
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				byte[] body;
				if (ex.getRequestURI().getPath().equals("/icon.png")) {
					iconRequests.incrementAndGet();
					ByteArrayOutputStream png = new ByteArrayOutputStream();
					Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
					body = png.toByteArray();
				} else {
					body = ad.getBytes("UTF-8");
				}
				// The exact body length is sent, so the response is not chunked.
				ex.sendResponseHeaders(200, body.length);
				OutputStream out = ex.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		System.setProperty("mobclix.ad.url", base + "/ad.json");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		container = new LinearLayout(activity);
		activity.setContentView(container);
	}

	@After
	public void tearDown() {
		System.clearProperty("mobclix.ad.url");
		server.stop(0);
	}

	/**
	 * Raw map with weight keys "am" and "mc"; weights(0, 100) puts all weight on "mc".
	 */
	static Map weights(int am, int mc) {
		HashMap m = new HashMap(2);
		m.put("am", am);
		m.put("mc", mc);
		return m;
	}

	/** The shown ad page, or null while none is shown. */
	CreativeFlipper shownAd() {
		// Expects the banner as the container's first child, holding the CreativeFlipper as its
		// own first child; an invisible flipper counts as none.
		if (container.getChildCount() == 0 || ((ViewGroup) container.getChildAt(0)).getChildCount() == 0) {
			return null;
		}
		CreativeFlipper ad = (CreativeFlipper) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
		return ad.getVisibility() == View.VISIBLE ? ad : null;
	}

	/** Waits up to 10 s for a shown ad page and returns it. */
	CreativeFlipper waitForAd() throws Exception {
		// Each round idles the main looper so posted view work runs, then sleeps 20 ms to let the
		// background load and server respond; it fails after 10 s.
		long end = System.currentTimeMillis() + 10000;
		while (shownAd() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("ad shown", shownAd() != null);
		return shownAd();
	}

	@Test
	public void mobclixWeightShowsTheServedTextCreativeAfterItsIcon() throws Exception {
		AdLoaderTask task = new AdLoaderTask(activity, container, weights(0, 100), "starbooks");
		task.execute();
		CreativeFlipper ad = waitForAd();
		assertTrue(container.getChildAt(0) instanceof MobclixAdView);
		// The icon is fetched exactly once before the creative is shown.
		assertEquals(1, iconRequests.get());
		TextCreativeView page = (TextCreativeView) ad.getChildAt(0);
		assertEquals("Starbooks", ((TextView) ((ViewGroup) page.getChildAt(0)).getChildAt(0)).getText().toString());
		assertTrue(page.leftIconView.getDrawable() != null);

		// After onDestroy (the reader destroys the task in onStop) pause, resume, destroy and execute show nothing,
		task.onResume();
		// onDestroy here must empty the container, and the calls after it, including execute, must
		// leave it empty even once posted work has run.
		task.onPause();
		task.onDestroy();
		assertEquals(0, container.getChildCount());
		task.onPause();
		task.resume();
		task.destroy();
		task.execute();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, container.getChildCount());
		// and onResume (the reader shown again) loads the banner again.
		task.onResume();
		// The banner view is added at once by onResume, while the creative still arrives
		// asynchronously, hence the second wait.
		assertTrue(container.getChildAt(0) instanceof MobclixAdView);
		waitForAd();
	}
}
