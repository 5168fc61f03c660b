/*
 * Starts ShelfActivity under Robolectric and checks the event lines it hands to AnalyticsTracker,
 * whose sent list is read and cleared under the tracker's lock. The last version seen is kept in a
 * ConfigStore entry under the package name. With no entry, the first-start event is sent with
 * value 100. An older tag gives an upgrade event with value 20. The same tag gives an open event
 * with value 1. The shelf's HTTP traffic goes through a loopback proxy, set in system properties,
 * that answers 404 to everything.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zalmeno.ibook.shelf.ShelfActivity;

import java.net.InetSocketAddress;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The shelf's own install / upgrade / open events, sent through the analytics tracker. */
@RunWith(RobolectricTestRunner.class)
public class ShelfTrackingTest {
	HttpServer proxy;

	/** The shelf's own HTTP requests (first-usage reports) go to a loopback proxy that answers 404. */
	@Before
	public void setUp() throws Exception {
		proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		proxy.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				ex.sendResponseHeaders(404, -1);
				ex.close();
			}
		});
		proxy.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + proxy.getAddress().getPort());
	}

	@After
	public void tearDown() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		proxy.stop(0);
	}

	/** Starts the shelf and returns the events it sent. */
	static List<String> startShelf() {
		// getInstance returns one tracker shared by the whole process, so sent is cleared first to
		// drop events from earlier starts.
		AnalyticsTracker tracker = AnalyticsTracker.getInstance();
		synchronized (tracker) {
			tracker.sent.clear();
		}
		Robolectric.buildActivity(ShelfActivity.class).setup();
		// Runs the tasks that startup posted to the main looper, where events may be sent.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> events = new ArrayList<String>();
		synchronized (tracker) {
			for (String line : tracker.sent) {
				// Only lines beginning with "event " are kept; every other line in sent is
				// ignored.
				if (line.startsWith("event ")) {
					events.add(line);
				}
			}
		}
		return events;
	}

	@Test
	public void installOnFirstStartThenOpen() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		List<String> first = startShelf();
		// An event line joins four fields with |, the last being the value: 100 for the
		// first-start event and 1 for the daily one.
		assertTrue(first.toString(), first.contains("event 新安装|谷歌Play|v_1.0|100"));
		assertTrue(first.contains("event 每日用户数|谷歌Play|v_1.0|1"));
		// The current tag v_1.0 is stored, so the next start is no longer a first start.
		assertEquals("v_1.0", ConfigStore.load("google_analytics").getProperty("com.zalmeno.ibook"));

		// The second start finds the stored tag, so only the open event with value 1 is expected.
		List<String> second = startShelf();
		assertTrue(second.toString(), second.contains("event 打开次数|谷歌Play|v_1.0|1"));
		assertFalse(second.toString().contains("新安装"));
		// the daily-user event goes once a day
		assertFalse(second.toString().contains("每日用户数"));
	}

	@Test
	public void upgradeIsSentForAnOlderTagAndOpenWithoutCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Properties p = new Properties();
		p.setProperty("com.zalmeno.ibook", "v_0.9");
		ConfigStore.save(p, "google_analytics");
		List<String> events = startShelf();
		// A stored v_0.9 gives an event whose first field is the new tag and whose third names
		// both versions, with value 20. The stored tag is then updated to v_1.0.
		assertTrue(events.toString(), events.contains("event v_1.0|谷歌Play|v_0.9版本升级v_1.0|20"));
		assertEquals("v_1.0", ConfigStore.load("google_analytics").getProperty("com.zalmeno.ibook"));

		// The open event is still sent when storage is removed.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		events = startShelf();
		assertTrue(events.toString(), events.contains("event 打开次数|谷歌Play|v_1.0|1"));
	}
}
