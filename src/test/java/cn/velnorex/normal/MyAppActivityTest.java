/*
 * Robolectric tests for MyAppActivity, a WebView screen that opens a URL set through a static
 * before the activity starts. A loopback server returns a fixed byte array as an apk. The tests
 * check how the WebView client treats telephone and ordinary links, and how an apk download is
 * saved to external storage, handed to the installer and followed by a package-added receiver that
 * lasts for a limited time.
 */
package cn.velnorex.normal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebIconDatabase;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MyAppActivityTest.NoIconDatabase.class)
public class MyAppActivityTest {
	/** Robolectric's WebIconDatabase.getInstance() throws; the activity clears icons on its first start. */
	@Implements(WebIconDatabase.class)
	public static class NoIconDatabase {
		@Implementation
		protected static WebIconDatabase getInstance() {
			// Every method of the returned database does nothing, so the activity's icon calls
			// succeed without touching storage.
			return new WebIconDatabase() {
				public void open(String path) {}
				public void close() {}
				public void removeAllIcons() {}
				public void requestIconForPageUrl(String url, IconListener listener) {}
				public void bulkRequestIconForPageUrl(ContentResolver cr, String where, IconListener listener) {}
				public void retainIconForPageUrl(String url) {}
				public void releaseIconForPageUrl(String url) {}
			};
		}
	}

	/**
	 * Fixed bytes served as the apk and compared byte for byte with the saved file; their content
	 * is never parsed.
	 */
	private static final byte[] APK = "PK\3\4 not really an apk".getBytes();
	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/app.apk", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				ex.getResponseHeaders().add("Content-Type", "application/vnd.android.package-archive");
				ex.sendResponseHeaders(200, APK.length);
				ex.getResponseBody().write(APK);
				ex.close();
			}
		});
		server.start();
		// Base URL built from the port that the server chose; the tests append page and apk paths
		// to it.
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/**
	 * The shared URL must be set before setup, because the activity reads it while it starts.
	 */
	private MyAppActivity start(String url) throws InterruptedException {
		MyAppActivity.setSharedUrl(url);
		MyAppActivity activity = Robolectric.setupActivity(MyAppActivity.class);
		// Polls up to 250 times, about 5 seconds, draining the main looper until the WebView has
		// loaded something.
		for (int i = 0; i < 250 && shadowOf(activity.webView).getLastLoadedUrl() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	@Test
	public void loadsTheSetPageAndDialsTelephoneLinks() throws Exception {
		MyAppActivity activity = start(base + "/promo.html");
		assertEquals(base + "/promo.html", shadowOf(activity.webView).getLastLoadedUrl());

		// A WTAI make-call link is not loaded; the client must start ACTION_DIAL with the number
		// as a tel: URI.
		shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView, "wtai://wp/mc;10086");
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:10086"), dial.getData());

		// Ordinary links are loaded in the same WebView rather than handed to another activity.
		shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView, base + "/next.html");
		assertEquals("other links stay in the browser", base + "/next.html", shadowOf(activity.webView).getLastLoadedUrl());
		// The history holds only the followed link; the initial load is not recorded in it.
		assertEquals("[" + base + "/next.html]", MyAppActivity.getUrlHistory(activity).toString());
	}

	@Test
	public void anApkLinkIsDownloadedToTheSdCardAndInstalled() throws Exception {
		// External storage must report mounted, or the download has no SD card to be written to.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MyAppActivity activity = start(base + "/promo.html");
		// The download callback is invoked directly with the apk MIME type and the exact length,
		// as the WebView would invoke it.
		shadowOf(activity.webView).getDownloadListener().onDownloadStart(base + "/app.apk?from=promo", "ua", null,
				"application/vnd.android.package-archive", APK.length);

		Intent install = null;
		// The download runs off the main thread, so this polls until an activity is started,
		// draining the looper each round.
		for (int i = 0; i < 250 && install == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			install = shadowOf(activity).getNextStartedActivity();
		}
		assertNotNull("install started", install);
		// The saved file takes its name from the URL path without the query string, directly in
		// the storage root.
		File apk = new File(Environment.getExternalStorageDirectory(), "app.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		byte[] saved = new byte[(int) apk.length()];
		RandomAccessFile in = new RandomAccessFile(apk, "r");
		in.readFully(saved);
		in.close();
		assertArrayEquals(APK, saved);

		// Broadcasting PACKAGE_ADDED for a package must reach the receiver registered after the
		// install and show a toast with that package name.
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.promo"));
		assertTrue("watches for the installed package", shadowOf(activity.getApplication()).hasReceiverForIntent(added));
		activity.sendBroadcast(added);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("com.example.promo 安装成功", ShadowToast.getTextOfLatestToast());
		// Advancing the main looper by 121 seconds, just past two minutes, must unregister the
		// receiver.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
		assertFalse("stops watching after two minutes", shadowOf(activity.getApplication()).hasReceiverForIntent(added));
	}
}
