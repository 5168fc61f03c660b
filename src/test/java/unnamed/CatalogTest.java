package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalmeno.ibook.BookApp;
import com.zalmeno.ibook.R;
import com.zalmeno.ibook.download.DownloadService;
import com.zalmeno.ibook.util.VCActivity;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The catalog tabs against the stand-in catalog (stubs/servers/catalog-server.py), reached through a loopback port. */
@RunWith(RobolectricTestRunner.class)
public class CatalogTest {
	Process standIn;
	String standInBase;
	final BookApp app = (BookApp) RuntimeEnvironment.getApplication();
	final List<String> requests = new CopyOnWriteArrayList<String>();
	final CountDownLatch release = new CountDownLatch(1);
	ExecutorService pool = Executors.newFixedThreadPool(8);
	HttpServer server;
	String base;

	@Before
	public void start() throws Exception {
		standIn = new ProcessBuilder("python3", "stubs/servers/catalog-server.py", "0", "--bind", "127.0.0.1", "-d",
				"stubs/servers/catalog.bookshelf.example").redirectError(ProcessBuilder.Redirect.DISCARD).start();
		String line = new BufferedReader(new InputStreamReader(standIn.getInputStream())).readLine();
		standInBase = "http://127.0.0.1:" + line.substring(line.lastIndexOf(' ') + 1);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::serve);
		server.setExecutor(pool);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		release.countDown();
		server.stop(0);
		pool.shutdownNow();
		standIn.destroy();
	}

	/** The stand-in catalog's answers with its host name pointed here; /slow/ waits for release. */
	void serve(HttpExchange ex) throws java.io.IOException {
		String path = ex.getRequestURI().getPath();
		requests.add(ex.getRequestURI().toString());
		byte[] body = "not here".getBytes();
		int code = 404;
		if (path.equals("/thumbs.atom")) {
			String entries = "";
			for (int i = 0; i < 4; i++)
				entries += "<entry><title>B" + i + "</title><link type=\"application/epub+zip\" href=\"/b.epub\"/>"
						+ "<link rel=\"http://opds-spec.org/thumbnail\" type=\"image/png\" href=\"/missing/" + i + ".png\"/></entry>";
			body = ("<feed><title>T</title>" + entries + "</feed>").getBytes();
			code = 200;
		} else if (path.equals("/empty-osd.xml")) {
			body = "<OpenSearchDescription/>".getBytes();
			code = 200;
		} else if (path.equals("/odd.atom")) {
			String png = "iVBORw0KGgoAAAANSUhEUgAAABgAAAAYCAYAAADgdz34AAAAJUlEQVR42mOwqnX5T0vMMGrBqAWjFoxaMGrBqAWjFoxaMDQsAAB9kXK9d/UPqQAAAABJRU5ErkJggg==";
			String thumb = "<link rel=\"http://opds-spec.org/thumbnail\" type=\"image/png\" href=\"data:image/png;base64,";
			body = ("<feed><title>T</title><updated>2026-01-10T09:00:00+02:00</updated><link rel=\"next\" type=\"application/atom+xml\" href=\"/opds/recent-2.atom\"/>"
					+ "<entry><title>B0</title><link type=\"application/epub+zip\" href=\"/b.epub\"/>" + thumb + png + "\"/></entry>"
					+ "<entry><title>B1</title><link type=\"application/epub+zip\" href=\"/b.epub\"/>" + thumb + "bm90IGFuIGltYWdlX\"/></entry>"
					+ "<entry><title>N2</title><link type=\"application/atom+xml\" href=\"/opds/index.atom\"/>" + thumb + "bm90IGFuIGltYWdl\"/></entry>"
					+ "</feed>").getBytes();
			code = 200;
		} else {
			if (path.startsWith("/slow/")) {
				try {
					release.await(20, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					return;
				}
				path = path.substring(5);
			}
			String query = ex.getRequestURI().getRawQuery();
			HttpURLConnection c = (HttpURLConnection) new URL(standInBase + path + (query == null ? "" : "?" + query)).openConnection();
			if (c.getResponseCode() == 200) {
				body = c.getInputStream().readAllBytes();
				if (!path.endsWith(".epub") && !path.endsWith(".png"))
					body = new String(body, "UTF-8").replace("http://catalog.bookshelf.example", base).getBytes("UTF-8");
				code = 200;
			}
		}
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	static void waitFor(Callable<Boolean> done) throws Exception {
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call())
				return;
		}
		fail("timed out");
	}

	/** The screen on top of the activity's navigator, laid out so that its list has rows. */
	static View top(Activity a) {
		View decor = a.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		ViewGroup nav = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		return nav.getChildAt(nav.getChildCount() - 1);
	}

	static ListView list(Activity a) {
		return (ListView) top(a).findViewById(R.id.book_list);
	}

	/** Waits until the top list shows rows rows, then returns their texts (titles and footer). */
	static String rows(Activity a, int rows) throws Exception {
		waitFor(() -> list(a).getAdapter() instanceof CatalogAdapter && list(a).getAdapter().getCount() == rows);
		ListAdapter ad = list(a).getAdapter();
		String s = "";
		for (int i = 0; i < rows; i++) {
			View row = ad.getView(i, null, list(a));
			TextView t = (TextView) row.findViewById(ad.getItemViewType(i) == 2 ? R.id.text : R.id.title);
			s += t.getText() + "|";
		}
		return s;
	}

	static void click(Activity a, int pos) {
		ListView l = list(a);
		l.performItemClick(l.getAdapter().getView(pos, null, l), pos, pos);
	}

	/** "My Catalogs" with one saved catalog at path, opened. */
	VCActivity openSaved(String path) {
		new CatalogSource(-1, "Lantern", base + path).save(app.getDatabase());
		VCActivity a = ScreenViews.open("MyCatalogNav", null).get();
		ListView l = (ListView) a.findViewById(R.id.catalogpicker_list);
		l.performItemClick(null, 0, 0);
		return a;
	}

	@Test
	public void feedRowsShowAndNavigationRowOpensSubFeed() throws Exception {
		VCActivity a = openSaved("/opds/index.atom");
		assertEquals("Recently added|Books about lamps|", rows(a, 2));
		assertEquals(View.VISIBLE, top(a).findViewById(R.id.right_btn).getVisibility());
		click(a, 0);
		assertEquals("The Lantern Keeper|The Tin Orchard|More…|", rows(a, 3));
		assertEquals("Recently added", ((TextView) top(a).findViewById(R.id.title_label)).getText().toString());
	}

	@Test
	public void moreRowAppendsNextPage() throws Exception {
		VCActivity a = openSaved("/opds/recent.atom");
		rows(a, 3);
		click(a, 2);
		waitFor(() -> list(a).getAdapter().getItem(2) != null);
		assertEquals("The Lantern Keeper|The Tin Orchard|Paper Tide|", rows(a, 3));
		assertTrue(requests.contains("/opds/recent-2.atom"));
	}

	/** A next link without a title still pages and a zoned date is read; thumbnails that do not decode, and a recycled row, show the placeholder. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void untitledNextLinkZonedDateAndUndecodableThumbnails() throws Exception {
		VCActivity a = openSaved("/odd.atom");
		assertEquals("B0|B1|N2|More…|", rows(a, 4));
		ListAdapter ad = list(a).getAdapter();
		assertNotNull(((CatalogAdapter) ad).owner.page.updated);
		View row = ad.getView(0, null, list(a));
		ad.getView(1, row, list(a));
		assertSame(((ImageView) ad.getView(1, null, list(a)).findViewById(R.id.cover)).getDrawable(),
				((ImageView) row.findViewById(R.id.cover)).getDrawable());
	}

	@Test
	public void searchTabSearchesThroughOpenSearchDescription() throws Exception {
		app.getSearchSettings().searchUrl = base + "/opds/opensearch.xml";
		ActivityController<VCActivity> c = ScreenViews.open("NavScreen", "SearchBooks");
		VCActivity a = c.get();
		((EditText) top(a).findViewById(R.id.search_box)).setText("lantern keeper");
		top(a).findViewById(R.id.search_button).performClick();
		assertEquals("The Lantern Keeper|", rows(a, 1));
		assertTrue(requests.contains("/opds/search.atom?q=lantern+keeper"));
		assertNotNull(app.getExtras().get(base + "/opds/opensearch.xml"));

		// a result's page paused and resumed (a tab switch) still learns of the import
		click(a, 0);
		ViewSwitcher sw = (ViewSwitcher) top(a).findViewById(R.id.button_switch);
		waitFor(() -> sw.getVisibility() == View.VISIBLE);
		c.pause().resume();
		app.getEpubImporter().importEpub(new FileInputStream("stubs/servers/catalog.bookshelf.example/opds/books/lantern-keeper.epub"),
				"urn:lantern:book:lantern-keeper");
		app.sendBroadcast(new Intent("com.zalmeno.ibook.download.ImportDoneEvent"));
		waitFor(() -> sw.getCurrentView().getId() == R.id.download_button);
	}

	/** A description without children gives no search URL, and the search task ends without a fault. */
	@Test
	public void searchThroughEmptyDescriptionEnds() throws Exception {
		app.getSearchSettings().searchUrl = base + "/empty-osd.xml";
		VCActivity a = ScreenViews.open("NavScreen", "SearchBooks").get();
		((EditText) top(a).findViewById(R.id.search_box)).setText("lantern");
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // a fault in the task reaches the test
		top(a).findViewById(R.id.search_button).performClick();
		assertEquals(List.of("/empty-osd.xml"), requests);
	}

	@Test
	public void detailPageDownloadsBookOntoShelf() throws Exception {
		VCActivity a = openSaved("/opds/recent.atom");
		rows(a, 3);
		click(a, 0);
		ViewSwitcher sw = (ViewSwitcher) top(a).findViewById(R.id.button_switch);
		TextView button = (TextView) top(a).findViewById(R.id.right_btn);
		waitFor(() -> sw.getVisibility() == View.VISIBLE);
		assertEquals("Download", button.getText().toString());
		button.performClick();
		Intent request = shadowOf(app).getNextStartedService();
		assertEquals(base + "/opds/books/lantern-keeper.epub", request.getStringExtra("url"));
		Robolectric.buildService(DownloadService.class, request).create().startCommand(0, 1);
		// The page turns to "on the shelf" when ImportDoneEvent reaches it.
		waitFor(() -> app.hasBook("urn:lantern:book:lantern-keeper") && !app.isActiveId("urn:lantern:book:lantern-keeper")
				&& sw.getCurrentView().getId() == R.id.download_button);
		shadowOf(Looper.getMainLooper()).idle(); // ImportDoneEvent is sent before the id is freed: deliver it now
		assertEquals("The Lantern Keeper", ((Book) app.getEpubImporter().listBooks().get(0)).getTitle());
		button.performClick(); // on the shelf: no second download
		assertNull(shadowOf(app).getNextStartedService());
		boolean broadcast = false;
		for (Intent i : shadowOf(app).getBroadcastIntents())
			broadcast |= "com.zalmeno.ibook.download.ImportDoneEvent".equals(i.getAction());
		assertTrue(broadcast);
	}

	static Intent download(String id, String url) {
		return new Intent().putExtra("entryId", id).putExtra("url", url).putExtra("title", id);
	}

	@Test
	public void fifthDownloadQueuedBehindFourStillRuns() throws Exception {
		ServiceController<DownloadService> c = Robolectric.buildService(DownloadService.class).create();
		for (int i = 1; i <= 5; i++)
			c.withIntent(download("e" + i, base + "/slow/opds/books/lantern-keeper.epub")).startCommand(0, i);
		assertEquals(4, DownloadService.getActiveTasks(c.get()).size());
		assertEquals(1, DownloadService.getPendingTasks(c.get()).size());
		release.countDown();
		// The queued fifth may finish before one of the first four: wait for all five.
		waitFor(() -> app.hasBook("e1") && app.hasBook("e2") && app.hasBook("e3") && app.hasBook("e4")
				&& app.hasBook("e5") && !app.isActiveId("e5"));
		waitFor(() -> DownloadService.getActiveTasks(c.get()).isEmpty());
	}

	@Test
	public void failedDownloadLeavesActiveIds() throws Exception {
		ServiceController<DownloadService> c = Robolectric.buildService(DownloadService.class,
				download("bad", base + "/missing.epub")).create().startCommand(0, 1);
		waitFor(() -> !app.isActiveId("bad") && DownloadService.getActiveTasks(c.get()).isEmpty());
		assertFalse(app.hasBook("bad"));
		assertEquals(0, app.getStore().getDownloadDir().list().length);
	}

	/** Saves what the editor (started by picker for a result) shows with name and url, and hands its result to picker. */
	static void edit(VCActivity picker, String name, String url) {
		Intent started = shadowOf(picker).getNextStartedActivityForResult().intent;
		VCActivity editor = Robolectric.buildActivity(VCActivity.class, started).setup().get();
		View save = editor.findViewById(R.id.save_button);
		((EditText) editor.findViewById(R.id.catalog_name_edit)).setText(name);
		((EditText) editor.findViewById(R.id.catalog_url_edit)).setText("");
		assertEquals(View.INVISIBLE, save.getVisibility());
		((EditText) editor.findViewById(R.id.catalog_url_edit)).setText(url);
		save.performClick();
		assertTrue(editor.isFinishing());
		shadowOf(picker).receiveResult(started, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
	}

	static void longPress(ListView l, int action) {
		l.getOnItemLongClickListener().onItemLongClick(l, null, 0, 0);
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
	}

	@Test
	public void savedCatalogAddedOpenedEditedDeleted() throws Exception {
		VCActivity a = ScreenViews.open("MyCatalogNav", null).get();
		ListView l = (ListView) a.findViewById(R.id.catalogpicker_list);
		a.findViewById(R.id.catalogpicker_add).performClick();
		edit(a, "Lantern", "127.0.0.1:" + server.getAddress().getPort() + "/opds/index.atom");
		assertEquals(1, l.getAdapter().getCount());
		assertEquals(base + "/opds/index.atom", ((CatalogSource) l.getAdapter().getItem(0)).url);
		l.performItemClick(null, 0, 0);
		assertEquals("Recently added|Books about lamps|", rows(a, 2));
		assertEquals("Lantern", ((TextView) top(a).findViewById(R.id.title_label)).getText().toString());
		assertTrue(a.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null));
		longPress(l, 0);
		edit(a, "Lantern Street", base + "/opds/recent.atom");
		assertEquals(1, CatalogSource.loadAll(app.getDatabase()).size());
		assertEquals("Lantern Street", ((TextView) l.getAdapter().getView(0, null, l).findViewById(android.R.id.text1)).getText().toString());
		longPress(l, 1);
		assertEquals(0, l.getAdapter().getCount());
		assertTrue(CatalogSource.loadAll(app.getDatabase()).isEmpty());
	}

	@Test
	public void missingThumbnailsDoNotBlockLaterRequests() throws Exception {
		VCActivity a = openSaved("/thumbs.atom");
		rows(a, 4);
		top(a);
		waitFor(() -> requests.stream().filter(r -> r.startsWith("/missing/")).count() >= 3);
		Future<String> next = pool.submit(() -> HttpUtils.fetchText(base + "/opds/index.atom"));
		assertTrue(next.get(10, TimeUnit.SECONDS).contains("Lantern Street Library"));
	}
}
