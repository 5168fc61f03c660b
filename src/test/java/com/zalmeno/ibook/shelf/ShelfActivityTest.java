/*
 * Robolectric tests of the bookshelf: each starts a ShelfActivity, waits until the two bundled
 * books are imported and shown, then drives taps, menus, dialogs and broadcasts and checks the
 * started intents, stored settings and files. The update tests also run local HTTP and HTTPS
 * servers; the HTTPS server presents a freshly generated certificate that the JVM is set to trust,
 * and a small CONNECT proxy carries the app's https traffic to it. tearDown undoes the proxy
 * properties and the SSL default, and stops the servers only when serve ran.
 */
package com.zalmeno.ibook.shelf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.zalmeno.ibook.BookActivity;
import com.zalmeno.ibook.BookApp;
import com.zalmeno.ibook.R;
import com.zalmeno.ibook.catalog.CatalogActivity;
import com.zalmeno.ibook.download.DownloadService;
import com.zalmeno.ibook.util.VCActivity;
import com.zalmeno.ibook.viewer.ViewerActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.Book;
import unnamed.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class ShelfActivityTest {

	/**
	 * Captured once, before any test replaces it, so that tearDown can put the platform factory
	 * back.
	 */
	private static final SSLSocketFactory platformTls = HttpsURLConnection.getDefaultSSLSocketFactory();
	private HttpServer server;
	private HttpsServer tlsServer;
	private ServerSocket proxy;
	private String base;

	@After
	public void tearDown() throws IOException {
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
		HttpsURLConnection.setDefaultSSLSocketFactory(platformTls);
		// server is set only by serve, so tests that use no network skip stopping the servers.
		if (server != null) {
			server.stop(0);
			tlsServer.stop(0);
			proxy.close();
		}
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 800 rounds of draining the main looper and sleeping 25 ms, about 20 seconds, then
		// fails if the condition still does not hold.
		for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertTrue(done.getAsBoolean());
	}

	/** Starts the shelf and waits until the bundled books are on it. */
	private static ShelfActivity startShelf() throws InterruptedException {
		ShelfActivity shelf = Robolectric.buildActivity(ShelfActivity.class).setup().get();
		// Both the data list and the grid must show two entries, so the import and the adapter
		// refresh have both finished.
		waitFor(() -> shelf.getBooks() != null && shelf.getBooks().size() == 2
				&& shelf.shelfView.getChildCount() == 2);
		return shelf;
	}

	private static List<String> titlesOn(AbsListView view) {
		List<String> titles = new ArrayList<>();
		// Reads only the child views currently laid out, which covers every book while the shelf
		// is this short.
		for (int i = 0; i < view.getChildCount(); i++) {
			titles.add(((TextView) view.getChildAt(i).findViewById(R.id.shelf_item_title)).getText().toString());
		}
		return titles;
	}

	private static void answer(boolean yes) {
		// Clicks a button of the most recent dialog, then drains the looper so the work its
		// handler posts runs before the next assertion.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void firstStartShowsTheBundledBooksOnceWithTheirCovers() throws Exception {
		Activity launcher = Robolectric.buildActivity(BookActivity.class).setup().get();
		// The launcher activity only starts the shelf.
		assertEquals(ShelfActivity.class.getName(),
				shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		ShelfActivity shelf = startShelf();
		List<String> titles = titlesOn(shelf.shelfView);
		assertTrue(titles.contains("The Lighthouse Cat"));
		assertTrue(titles.contains("Notes from a Small Orchard"));
		// the covers come from the books, not the placeholder
		waitFor(() -> ((ImageView) shelf.shelfView.getChildAt(0).findViewById(R.id.shelf_item_cover))
				.getDrawable() != shelf.placeholderCover);

		// a second start imports nothing again
		ShelfActivity again = Robolectric.buildActivity(ShelfActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, again.getBooks().size());
	}

	@Test
	public void tappingABookOpensItInTheViewer() throws Exception {
		ShelfActivity shelf = startShelf();
		Book book = (Book) shelf.getBooks().get(1);
		// Position 1 matches the book taken from getBooks index 1, so the grid follows the list's
		// order.
		shelf.shelfView.performItemClick(shelf.shelfView.getChildAt(1), 1, 0);
		Intent opened = shadowOf(shelf).getNextStartedActivity();
		assertEquals(ViewerActivity.class.getName(), opened.getComponent().getClassName());
		// The viewer receives the book by its numeric id; -1 marks a missing extra.
		assertEquals(book.getBookId(), opened.getIntExtra("lt.ibook.extra.book_id", -1));
	}

	@Test
	public void styleToggleSwitchesGridAndListAndKeepsTheChoice() throws Exception {
		ShelfActivity shelf = startShelf();
		ViewFlipper flipper = (ViewFlipper) shelf.findViewById(R.id.shelf_flipper);
		// The toggle flips the ViewFlipper to child 1, the list; both views must then show the
		// same titles in the same order.
		shelf.findViewById(R.id.style_toggle_button).performClick();
		assertEquals(1, flipper.getDisplayedChild());
		ListView list = (ListView) flipper.getChildAt(1);
		waitFor(() -> list.getChildCount() == 2);
		assertEquals(titlesOn(shelf.shelfView), titlesOn(list));

		// a new start (settings read again from their file) keeps the list
		BookApp app = (BookApp) shelf.getApplication();
		// shelf_style 1 must already be written to global_setting.json, so the fresh activity
		// built next can find it there.
		assertTrue(app.getStore().readFile("global_setting.json").contains("\"shelf_style\":1"));
		ShelfActivity again = Robolectric.buildActivity(ShelfActivity.class).setup().get();
		assertEquals(1, ((ViewFlipper) again.findViewById(R.id.shelf_flipper)).getDisplayedChild());

		shelf.findViewById(R.id.style_toggle_button).performClick();
		assertEquals(0, flipper.getDisplayedChild());
		// Toggling back stores 0, the grid; the default of -1 would mean the key is missing.
		assertEquals(0, app.getPreferences().getInt("shelf_style", -1));
	}

	@Test
	public void menuOpensSettingsImportAndAboutAndTheTitleTheCatalogs() throws Exception {
		ShelfActivity shelf = startShelf();
		ShadowActivity s = shadowOf(shelf);
		// Settings open VCActivity for a result with request code 103, naming the MasterSetting
		// screen in its first argument extra.
		assertTrue(s.clickMenuItem(R.id.shelf_menu_settings));
		ShadowActivity.IntentForResult settings = s.getNextStartedActivityForResult();
		assertEquals(103, settings.requestCode);
		assertEquals(VCActivity.class.getName(), settings.intent.getComponent().getClassName());
		assertEquals("MasterSetting", settings.intent.getStringExtra("lt.ibook.extra.vc.arg1"));

		assertTrue(s.clickMenuItem(R.id.shelf_menu_data_sync));
		// Import and About start VCActivity screens chosen by the lt.ibook.extra.vc extra, and the
		// tappable title starts the catalogs.
		assertEquals("Import", s.getNextStartedActivity().getStringExtra("lt.ibook.extra.vc"));
		assertTrue(s.clickMenuItem(R.id.shelf_menu_about));
		assertEquals("Info", s.getNextStartedActivity().getStringExtra("lt.ibook.extra.vc"));
		shelf.findViewById(R.id.interactive_title).performClick();
		assertEquals(CatalogActivity.class.getName(), s.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backAsksAndOnlyYesFinishes() throws Exception {
		ShelfActivity shelf = startShelf();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// onKeyDown consumes Back and only shows the quit dialog; declining leaves the activity
		// running.
		assertTrue(shelf.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(shelf.getString(R.string.confirm_quit_title),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		answer(false);
		assertFalse(shelf.isFinishing());
		shelf.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		answer(true);
		assertTrue(shelf.isFinishing());
	}

	@Test
	public void importDoneEventRefreshesTheShelf() throws Exception {
		ShelfActivity shelf = startShelf();
		BookApp app = (BookApp) shelf.getApplication();
		// Imports a copy of a bundled book under a new entry id; the shelf stays at two books
		// until the ImportDoneEvent broadcast makes it reload to three.
		try (InputStream in = app.getAssets().open("books/small-orchard.epub")) {
			app.getEpubImporter().importEpub(in, "downloaded");
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, shelf.getBooks().size());
		app.sendBroadcast(new Intent("com.zalmeno.ibook.download.ImportDoneEvent"));
		waitFor(() -> shelf.getBooks().size() == 3 && shelf.shelfView.getChildCount() == 3);
	}

	@Test
	public void deletingABookRemovesItFromTheShelf() throws Exception {
		ShelfActivity shelf = startShelf();
		Book book = (Book) shelf.getBooks().get(0);
		Book other = (Book) shelf.getBooks().get(1);
		View cell = shelf.shelfView.getChildAt(0);
		// The long-click listener is called directly; the first dialog is declined and nothing
		// changes.
		shelf.shelfView.getOnItemLongClickListener().onItemLongClick(shelf.shelfView, cell, 0, 0);
		answer(false);
		assertEquals(2, shelf.getBooks().size());
		shelf.shelfView.getOnItemLongClickListener().onItemLongClick(shelf.shelfView, cell, 0, 0);
		answer(true);
		waitFor(() -> shelf.shelfView.getChildCount() == 1);
		assertFalse(titlesOn(shelf.shelfView).contains(book.getTitle()));
		BookApp app = (BookApp) shelf.getApplication();
		// After a confirmed delete, the book's record, its entry, its cache folder and its stored
		// folder are all gone, while the other book's cache folder and cover are kept.
		assertNull(app.getEpubImporter().getBook(book.getBookId()));
		assertFalse(app.getEpubImporter().hasEntry("entryid", book.getEntryId()));
		assertFalse(new File(app.getStore().getCacheDir(), book.getCacheDir()).exists());
		assertFalse(new File(app.getStore().getBaseDir(), book.getEntryId()).exists());
		assertTrue(new File(app.getStore().getCacheDir(), other.getCacheDir()).isDirectory());
		assertTrue(new File(app.getStore().getBaseDir(), other.getEntryId() + "/cover.png").isFile());
	}

	/**
	 * Serves body(path) (404 when null) on loopback at base, and over TLS with a certificate for the update
	 * servers' names that this JVM trusts for the test; those names reach it through a loopback CONNECT proxy.
	 */
	private void serve(Function<String, byte[]> body) throws Exception {
		// The keystore is made again on every call; deleting it first keeps keytool from refusing
		// an alias that already exists.
		File store = new File("target/update-servers.p12");
		store.delete();
		// Both update host names are in the certificate's subject alternative names, so hostname
		// checks pass for either one.
		new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
				"-alias", "server", "-dname", "CN=updates.example", "-ext", "SAN=dns:updates.example,dns:wap.evranex.cn",
				"-storepass", "secret", "-keystore", store.getPath()).inheritIO().start().waitFor();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			keys.load(in, "secret".toCharArray());
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
		keyManagers.init(keys, "secret".toCharArray());
		TrustManagerFactory trust = TrustManagerFactory.getInstance("PKIX");
		// Trust comes from the same keystore, so clients using this context accept the self-signed
		// certificate.
		trust.init(keys);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), trust.getTrustManagers(), null);
		// Every HttpsURLConnection created from now on uses this context, until tearDown restores
		// the saved factory.
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		tlsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		tlsServer.setHttpsConfigurator(new HttpsConfigurator(tls));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// One handler serves both servers: a null body gives 404 with no content, anything else
		// gives 200 with its exact length.
		HttpHandler handler = ex -> {
			byte[] b = body.apply(ex.getRequestURI().getPath());
			ex.sendResponseHeaders(b == null ? 404 : 200, b == null ? -1 : b.length);
			try (OutputStream out = ex.getResponseBody()) {
				if (b != null) {
					out.write(b);
				}
			}
		};
		server.createContext("/", handler);
		server.start();
		tlsServer.createContext("/", handler);
		tlsServer.start();
		// Port 0 gives a free port, bound to loopback only.
		proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		// Accepts connections until tearDown closes the socket; accept then throws and the loop
		// ends.
		Thread accept = new Thread(() -> {
			try {
				while (true) {
					tunnel(proxy.accept(), tlsServer.getAddress().getPort());
				}
			} catch (IOException closed) {
			}
		});
		// A daemon thread, so that a blocked accept never keeps the JVM from exiting.
		accept.setDaemon(true);
		accept.start();
		// Only the https proxy is set, so plain http requests to base still connect directly,
		// while https URLs go through the CONNECT proxy.
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
	}

	/** Answers a CONNECT request and copies the bytes both ways between the client and the TLS server. */
	private static void tunnel(Socket client, int port) throws IOException {
		InputStream in = client.getInputStream();
		// The int keeps the last four bytes read; the loop stops at the blank line that ends the
		// request headers, or at end of stream. The CONNECT target is not read, because every
		// tunnel goes to the one TLS server.
		for (int last = 0, b; (b = in.read()) >= 0 && (last = last << 8 | b) != 0x0d0a0d0a;) {
		}
		client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
		// The two directions are copied on separate threads, so neither one blocks the other.
		Socket upstream = new Socket(InetAddress.getLoopbackAddress(), port);
		copy(in, upstream.getOutputStream());
		copy(upstream.getInputStream(), client.getOutputStream());
	}

	private static void copy(InputStream from, OutputStream to) {
		// Copies until the source ends, then closes the target so the far side sees end of stream;
		// a daemon thread, so leftover copiers never block JVM exit.
		Thread copier = new Thread(() -> {
			try {
				from.transferTo(to);
				to.close();
			} catch (IOException closed) {
			}
		});
		copier.setDaemon(true);
		copier.start();
	}

	private static void waitForOffer(String version) throws InterruptedException {
		// Waits until the newest dialog's message contains the offered version text.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && String.valueOf(
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains(version));
	}

	@Test
	public void updateFromTheServerIsDownloadedAndInstalled() throws Exception {
		byte[] apk = Files.readAllBytes(Paths.get("stubs/servers/updates.example/a/market/ibook-1.1.apk"));
		// The query endpoint answers version code 11, name 1.1 and a download URL on the plain
		// server; the apk path returns a bundled file, and every other path gets 404.
		serve(path -> path.equals("/a/market/q.php")
				? ("{\"vc\":\"11\",\"vt\":\"1.1\",\"url\":\"" + base + "/ibook-1.1.apk\"}").getBytes()
				: path.equals("/ibook-1.1.apk") ? apk : null);
		ShelfActivity shelf = startShelf();
		waitForOffer("1.1");
		answer(true);
		// Accepting the offer starts the download service with ftype apk.
		Intent download = shadowOf(shelf).getNextStartedService();
		assertEquals("apk", download.getStringExtra("ftype"));
		// Robolectric does not run started services, so the service is built and started by hand
		// with the captured intent, with flags 0 and start id 1.
		Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
		waitFor(() -> {
			// peek leaves the intent in place for the get that follows.
			Intent next = shadowOf(shelf).peekNextStartedActivity();
			return next != null && Intent.ACTION_VIEW.equals(next.getAction());
		});
		Intent install = shadowOf(shelf).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith(".apk"));

		// not installed yet: the next start offers the install again
		ShelfActivity again = Robolectric.buildActivity(ShelfActivity.class).setup().get();
		// The fresh shelf's first started activity carries the same apk URI as the earlier
		// install.
		assertEquals(install.getData(), shadowOf(again).getNextStartedActivity().getData());
	}

	@Test
	public void adNetworkUpdateIsOfferedAtMostOnceADay() throws Exception {
		AtomicInteger asked = new AtomicInteger();
		// incrementAndGet is always above 0, so the condition counts each request to upapi.php and
		// still answers it.
		serve(path -> path.equals("/sdkupdate/upapi.php") && asked.incrementAndGet() > 0
				? ("{\"app_version\":\"11\",\"app_download_url\":\"" + base + "/new.apk\",\"app_content\":\"\"}").getBytes()
				: null);
		ShelfActivity shelf = startShelf();
		waitForOffer("11");
		// The offer time is stored before the dialog is answered; the default "0" would mean no
		// time was saved.
		assertNotEquals("0", PrefsStore.getInstance(shelf).getString("last_show_update_time", "0"));
		answer(true);
		Intent download = shadowOf(shelf).getNextStartedService();
		assertEquals(base + "/new.apk", download.getStringExtra("url"));
		assertEquals(11, download.getIntExtra("vc", 0));

		// A second start right after must not ask the server again; the 300 ms sleep gives any
		// background check time to arrive before the count is read.
		Robolectric.buildActivity(ShelfActivity.class).setup();
		Thread.sleep(300);
		assertEquals(1, asked.get());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aCoverChosenInTheListReplacesTheBookCover() throws Exception {
		ShelfActivity shelf = startShelf();
		shelf.findViewById(R.id.style_toggle_button).performClick();
		ListView list = (ListView) ((ViewFlipper) shelf.findViewById(R.id.shelf_flipper)).getChildAt(1);
		Supplier<Drawable> cover = () -> ((ImageView) list.getChildAt(0).findViewById(R.id.shelf_item_cover)).getDrawable();
		// Waits for the row's real cover, so that old is not the placeholder.
		waitFor(() -> list.getChildCount() == 2 && cover.get() != shelf.placeholderCover);
		Drawable old = cover.get();

		list.getChildAt(0).findViewById(R.id.shelf_item_cover).performClick();
		ShadowActivity.IntentForResult chooser = shadowOf(shelf).getNextStartedActivityForResult();
		// Tapping a cover starts a chooser for result 104; its result names the chosen image in
		// the coverPath extra.
		assertEquals(104, chooser.requestCode);
		File image = new File(shelf.getCacheDir(), "wide.png");
		// A 160×60 image, red in its left 80 columns and blue in its right 80, wider than tall, so
		// the new drawable must come out shorter than the old cover.
		BufferedImage halves = new BufferedImage(160, 60, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 160; x++)
			for (int y = 0; y < 60; y++)
				halves.setRGB(x, y, x < 80 ? 0xff0000 : 0x0000ff);
		ImageIO.write(halves, "png", image);
		shadowOf(shelf).receiveResult(chooser.intent, Activity.RESULT_OK,
				new Intent().putExtra("coverPath", image.getPath()));
		waitFor(() -> cover.get() != old && cover.get() != shelf.placeholderCover);
		assertTrue(cover.get().getIntrinsicHeight() < old.getIntrinsicHeight());
		// the small cover is the whole two-colour image scaled: red on its left half, blue on its right
		Book book = (Book) shelf.getBooks().get(0);
		BufferedImage small = ImageIO.read(new File(((BookApp) shelf.getApplication()).getStore().getBaseDir(),
				book.getEntryId() + "/cover_s.png"));
		// Points at a quarter and three quarters of the width lie well inside each half, away from
		// the seam, and an opaque pixel reads back with alpha ff.
		assertEquals(0xffff0000, small.getRGB(small.getWidth() / 4, small.getHeight() / 2));
		assertEquals(0xff0000ff, small.getRGB(small.getWidth() * 3 / 4, small.getHeight() / 2));
	}
}
