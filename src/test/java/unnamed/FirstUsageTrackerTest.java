/*
 * Runs FirstUsageTracker against an embedded com.sun HttpServer. Every plain HTTP connection in
 * the JVM reaches that server through the http.proxyHost and http.proxyPort system properties. The
 * server records each request's host, path and query, and answers fee.jsp with the adjustable
 * feeStatus and every other path with 200. Each test calls track, which starts one tracker, runs
 * the main looper until the listener has called back the expected number of times, and returns the
 * calls in order. Whether a fee report counts as done is read from the "fu" property of pt.log.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.os.Looper;

import cn.evranex.apptrack.FirstUsageTracker;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * First-usage tracking: use.jsp on every start, fee.jsp until one succeeded. The fixed host
 * wap.adtrack.example is reached through a loopback HTTP proxy (the test server), so nothing leaves 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FirstUsageTrackerTest {
	HttpServer server;
	/**
	 * Filled on the server's handler threads, which lock the list while adding; the tests read it
	 * after track has returned.
	 */
	final List<String> requests = new ArrayList<String>();
	/**
	 * Volatile because the handler thread reads it while a test changes it between tracker runs;
	 * only paths ending in fee.jsp get this status.
	 */
	volatile int feeStatus = 200;
	final List<String> events = new ArrayList<String>();

	/**
	 * Each callback appends a short tag, so a run reads like "[recorded, fee]" in the order the
	 * tracker called back.
	 */
	final FirstUsageTracker.TrackerListener listener = new FirstUsageTracker.TrackerListener() {
		public void onUsageRecorded() { add("recorded"); }
		public void onNotConfigured() { add("notConfigured"); }
		public void onUsageFailed() { add("failed"); }
		public void onFeeRecorded() { add("fee"); }
	};

	/**
	 * Synchronized on the test instance, the same lock track uses to clear and read events,
	 * because the callbacks need not come on the polling thread.
	 */
	synchronized void add(String event) {
		events.add(event);
	}

	/**
	 * Before binding a new server, waits up to 10 s for each TrackingThread still alive; a thread
	 * still running after that is left running.
	 */
	@Before
	public void setUp() throws Exception {
		// A tracker started by an earlier test's activity would otherwise report to this test's server.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof TrackingThread)
				t.join(10000);
		// Port 0 makes the system pick a free port, which is read back below for the proxy
		// setting.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				synchronized (requests) {
					requests.add(ex.getRequestURI().getHost() + ex.getRequestURI().getPath() + "?"
							+ ex.getRequestURI().getQuery());
				}
				// Length -1 sends no body, so only the status tells the tracker whether a report
				// succeeded.
				ex.sendResponseHeaders(ex.getRequestURI().getPath().endsWith("fee.jsp") ? feeStatus : 200, -1);
				ex.close();
			}
		});
		server.start();
		// These properties are process-wide, so any plain HTTP connection, not only the tracker's,
		// comes here until tearDown clears them.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
	}

	@After
	public void tearDown() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		// stop(0) closes at once without waiting for exchanges still open.
		server.stop(0);
	}

	/** Runs the tracker as ShelfActivity does and waits for the listener's calls. */
	List<String> track(Context context, int expected) throws Exception {
		synchronized (this) {
			events.clear();
		}
		new FirstUsageTracker(context, listener).startTracking();
		// Polls for at most 10 s. Each pass runs the tasks queued on the main looper so that
		// callbacks posted there are delivered, then sleeps 20 ms.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			synchronized (this) {
				// The >= test returns even if an extra callback arrived early; the copy keeps the
				// result fixed while later callbacks still add to events.
				if (events.size() >= expected) {
					return new ArrayList<String>(events);
				}
			}
			Thread.sleep(20);
		}
		// Reads events without the lock, and only to build the failure message.
		throw new AssertionError("listener got only " + events);
	}

	@Test
	public void usageEveryStartAndFeeOnlyOnce() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// First start: use.jsp, then fee.jsp, and the fee success is stored as fu=1 in pt.log.
		assertEquals("[recorded, fee]", track(app, 2).toString());
		assertEquals(2, requests.size());
		assertTrue(requests.get(0), requests.get(0).startsWith("wap.adtrack.example/mo/use.jsp?"));
		assertTrue(requests.get(0).contains("aid=examplesiteid000000000000000001"));
		assertTrue(requests.get(0).contains("cid=casee"));
		assertTrue(requests.get(1).startsWith("wap.adtrack.example/mo/fee.jsp?"));
		assertEquals("1", new PropertiesStore(app).loadProperties("pt.log").getProperty("fu"));

		// A second start on the same application reports use.jsp only; the 200 ms sleep gives a
		// late fee request time to arrive, so a count of 3 proves none was sent.
		assertEquals("[recorded]", track(app, 1).toString());
		Thread.sleep(200);
		assertEquals(3, requests.size());
		assertTrue(requests.get(2).contains("/mo/use.jsp?"));
	}

	@Test
	public void aFailedFeeReportIsRetriedOnTheNextStart() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// fee.jsp answers 500, so the tracker reports failed and leaves fu unset. With 200 again,
		// the next start sends fee once more, making 4 requests: use, fee, use, fee.
		feeStatus = 500;
		assertEquals("[recorded, failed]", track(app, 2).toString());
		assertNull(new PropertiesStore(app).loadProperties("pt.log").getProperty("fu"));
		feeStatus = 200;
		assertEquals("[recorded, fee]", track(app, 2).toString());
		assertEquals(4, requests.size());
	}

	@Test
	public void withoutCaseePtTxtNothingIsSent() throws Exception {
		// Wraps the application so that getAssets returns a new AssetManager made by reflection
		// with no asset path added. The tracker then finds no configuration and must send nothing.
		Context noAssets = new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public AssetManager getAssets() {
				try {
					return AssetManager.class.newInstance();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		};
		assertEquals("[notConfigured]", track(noAssets, 1).toString());
		Thread.sleep(200);
		synchronized (requests) { // other hosts are other parts' threads, not the tracker
			requests.removeIf(r -> !r.startsWith("wap.adtrack.example/"));
		}
		assertEquals(0, requests.size());
	}
}
