/*
 * Robolectric test of the tabbed catalog screen against canned files: a loopback HttpServer
 * answers every request from stubs/servers/<Host>/<path>, and both the shared Apache client in
 * HttpUtils and URLConnection are sent to it as a proxy. The test walks the first tab's screen
 * stack with list taps, Back and the tab button. It checks that a book page kept across pause and
 * resume switches to its download button after an import broadcast, then opens the second tab.
 */
package com.zalmeno.ibook.catalog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.sun.net.httpserver.HttpServer;
import com.zalmeno.ibook.BookApp;
import com.zalmeno.ibook.R;
import com.zalmeno.ibook.util.VCActivity;
import com.zalmeno.widget.TabBarActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import unnamed.HttpUtils;

/** The catalog screen; the fixed hosts reach stubs/servers/<host> on a loopback proxy. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CatalogActivityTest.NoSdkSandbox.class)
public class CatalogActivityTest {
	/** Its check reads a system context Robolectric lacks when LocalActivityManager starts a tab's activity. */
	@Implements(SdkSandboxActivityAuthority.class)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	/**
	 * Kept in fields so that stop can undo the setup even after a failed assertion.
	 */
	HttpServer server;
	DefaultHttpClient client;

	@After
	public void stop() {
		// The shared client is static and outlives this test, so its proxy is removed, or later
		// requests would go to a stopped server.
		client.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	/**
	 * Drains the main looper and sleeps 20 ms up to 500 times, about 10 seconds, then asserts, so
	 * a timeout fails the test.
	 */
	static void waitFor(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	/** The tab activity's screen stack (MainFragment's navigator). */
	static ViewGroup nav(Activity tab) {
		// The stack is the first child of the content frame.
		return (ViewGroup) ((ViewGroup) tab.findViewById(android.R.id.content)).getChildAt(0);
	}

	static ListView list(Activity tab) {
		ViewGroup nav = nav(tab);
		// The screen on top is the last child of the stack; the list is looked up again on every
		// call because pushes and pops change which screen is on top.
		return (ListView) nav.getChildAt(nav.getChildCount() - 1).findViewById(R.id.book_list);
	}

	/**
	 * Waits until the list holds exactly n rows, then joins their titles, each followed by a bar;
	 * for example, two rows give "A|B|".
	 */
	static String rows(Activity tab, int n) throws Exception {
		waitFor(() -> list(tab).getAdapter() != null && list(tab).getAdapter().getCount() == n);
		String s = "";
		for (int i = 0; i < n; i++)
			s += ((TextView) list(tab).getAdapter().getView(i, null, list(tab)).findViewById(R.id.title)).getText() + "|";
		return s;
	}

	@Test
	public void tabsBannerCatalogNavigationBackAndRestart() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			File f = new File("stubs/servers/" + ex.getRequestHeaders().getFirst("Host").replaceAll(":.*", ""),
					ex.getRequestURI().getPath());
			byte[] b = f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0];
			// Missing files get 404 with no body; -1 tells HttpServer that no body follows.
			ex.sendResponseHeaders(f.isFile() ? 200 : 404, b.length == 0 ? -1 : b.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(b);
			}
		});
		server.start();
		// The client is a private static field of HttpUtils, reached by reflection so the proxy is
		// set on the very instance the app uses.
		java.lang.reflect.Field f = HttpUtils.class.getDeclaredField("httpClient");
		f.setAccessible(true);
		client = (DefaultHttpClient) f.get(null);
		// The Apache client takes the proxy as a route parameter while URLConnection reads the
		// http.proxy system properties, so both request paths reach the stub server.
		client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost("127.0.0.1", server.getAddress().getPort()));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		BookApp app = (BookApp) org.robolectric.RuntimeEnvironment.getApplication();
		// The search config is changed before the activity is built, so these values are in place
		// when the screen first reads them.
		app.getSearchSettings().getConfig().put("am", 0);
		app.getSearchSettings().getConfig().put("mc", 100);

		ActivityController<CatalogActivity> ac = Robolectric.buildActivity(CatalogActivity.class).setup();
		CatalogActivity a = ac.get();
		ViewGroup bar = (ViewGroup) a.findViewById(R.id.tab_bar);
		String titles = "";
		for (int i = 0; i < bar.getChildCount(); i++)
			titles += ((TextView) bar.getChildAt(i)).getText() + "|";
		// Three tab buttons in the top bar, and a single child in the bottom bar.
		assertEquals("Catalog|My Catalogs|Search|", titles);
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.bottom_bar)).getChildCount());

		// Tab activities are looked up by id; "0" is the first tab.
		VCActivity tab = (VCActivity) a.getLocalActivityManager().getActivity("0");
		assertEquals("Lantern Street Library|Recently added|", rows(tab, 2));
		// A tap on the first row pushes a second screen, whose two rows come from the feed that
		// row links to.
		list(tab).performItemClick(null, 0, 0);
		assertEquals("Recently added|Books about lamps|", rows(tab, 2));
		assertEquals(2, nav(tab).getChildCount());
		// Back is sent as a down and up pair; it pops the pushed screen instead of finishing the
		// activity.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(1, nav(tab).getChildCount());
		assertFalse(a.isFinishing());
		// Pushing again and then clicking the selected tab button returns straight to the root,
		// whose rows are shown again.
		list(tab).performItemClick(null, 0, 0);
		assertEquals(2, nav(tab).getChildCount());
		bar.getChildAt(0).performClick();
		assertEquals(1, nav(tab).getChildCount());
		assertEquals("Lantern Street Library|Recently added|", rows(tab, 2));

		// a book page paused and resumed with its activity still learns of the import
		list(tab).performItemClick(null, 0, 0);
		// Three taps down: the root, a two-row feed, then a three-row feed whose first entry opens
		// a book page as the fourth screen.
		rows(tab, 2);
		list(tab).performItemClick(null, 0, 0);
		waitFor(() -> list(tab).getAdapter() != null && list(tab).getAdapter().getCount() == 3);
		// Unlike the earlier taps, this passes the row view itself to performItemClick.
		list(tab).performItemClick(list(tab).getAdapter().getView(0, null, list(tab)), 0, 0);
		waitFor(() -> nav(tab).getChildCount() == 4);
		ViewSwitcher sw = (ViewSwitcher) nav(tab).getChildAt(3).findViewById(R.id.button_switch);
		// The switch must be visible before the pause, so the page has finished setting up when
		// the activity is paused and resumed.
		waitFor(() -> sw.getVisibility() == View.VISIBLE);
		ac.pause().resume();
		// Imports the same epub the stub server holds, under its urn id, then broadcasts
		// ImportDoneEvent; the switch must then show its download_button child.
		app.getEpubImporter().importEpub(new FileInputStream("stubs/servers/catalog.bookshelf.example/opds/books/lantern-keeper.epub"),
				"urn:lantern:book:lantern-keeper");
		app.sendBroadcast(new Intent("com.zalmeno.ibook.download.ImportDoneEvent"));
		waitFor(() -> sw.getCurrentView().getId() == R.id.download_button);

		// The second tab's window becomes the only child shown in tab_content, with its catalog
		// picker list visible.
		bar.getChildAt(1).performClick();
		Activity mine = a.getLocalActivityManager().getActivity("1");
		assertTrue(mine.findViewById(R.id.catalogpicker_list).isShown());
		assertEquals(mine.getWindow().getDecorView(), ((ViewGroup) a.findViewById(R.id.tab_content)).getChildAt(0));
	}
}
