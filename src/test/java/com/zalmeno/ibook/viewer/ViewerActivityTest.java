/*
 * Robolectric tests that drive ViewerActivity against a three-chapter EPUB built in memory and
 * imported before each test. Each test starts the activity with the imported book's id and then
 * plays the layout script's part: it reports a page count through the "bookview" JavaScript
 * interface and advances the main looper, because page positions only settle after that report.
 * Assertions read the activity's package-visible state (fileIndex, pageIndex, touchEnabled,
 * overlayShown, turning), the WebView's last loaded URL, toasts, dialogs, started intents and the
 * app's database.
 */
package com.zalmeno.ibook.viewer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalmeno.ibook.BookApp;
import com.zalmeno.ibook.R;
import com.zalmeno.ibook.util.VCActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.Book;
import unnamed.Bookmark;
import unnamed.CoverImageUtils;
import unnamed.ReaderTheme;
import unnamed.TableOfContents;

@RunWith(RobolectricTestRunner.class)
public class ViewerActivityTest {
	/**
	 * The cast holds only while the Robolectric application class is BookApp; importer,
	 * preferences, database, store and theme manager are all reached through it.
	 */
	private final BookApp app = (BookApp) RuntimeEnvironment.getApplication();
	private Book book;
	/**
	 * Content URI prefix ending in the imported book's cache directory; every URL assertion is
	 * this prefix plus the entry's path inside the archive.
	 */
	private String base;

	/** Three chapters in OEBPS/text; the contents have a nested entry pointing at an anchor of chapter two. */
	private static byte[] epub() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		// The container points at OEBPS/book.opf, so manifest hrefs and NCX sources resolve
		// relative to OEBPS.
		put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:"
				+ "opendocument:xmlns:container\"><rootfiles><rootfile full-path=\"OEBPS/book.opf\"/></rootfiles></container>");
		StringBuilder opf = new StringBuilder("<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\">"
				+ "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>Harbour Tales</dc:title></metadata>"
				+ "<manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>");
		// The loop runs i from 1 to 3, giving ids c1..c3 and names[0..2]; every chapter also
		// carries a paragraph with id "end", which the link test targets.
		String[] names = { "One", "Two", "Three" };
		for (int i = 1; i <= 3; i++) {
			opf.append("<item id=\"c" + i + "\" href=\"text/c" + i + ".xhtml\" media-type=\"application/xhtml+xml\"/>");
			put(zip, "OEBPS/text/c" + i + ".xhtml", "<html><body><p>" + names[i - 1] + "</p><p id=\"end\">.</p></body></html>");
		}
		put(zip, "OEBPS/book.opf", opf + "</manifest><spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/>"
				+ "<itemref idref=\"c3\"/></spine></package>");
		// "Gulls" is nested inside "Two", so a flattened contents list has four rows (One, Two,
		// Gulls, Three) with Gulls at position 2.
		put(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\"><navMap>"
				+ nav("p1", "One", "c1.xhtml", "") + nav("p2", "Two", "c2.xhtml", nav("p2a", "Gulls", "c2.xhtml#gulls", ""))
				+ nav("p3", "Three", "c3.xhtml", "") + "</navMap></ncx>");
		// Closing the stream writes the zip's central directory; taking the bytes before this
		// would give an archive without it.
		zip.close();
		return bytes.toByteArray();
	}

	/**
	 * Prefixes src with "text/" so it resolves against toc.ncx to OEBPS/text/...; inner is spliced
	 * before the closing tag to nest children, and an empty inner makes a leaf.
	 */
	private static String nav(String id, String label, String src, String inner) {
		return "<navPoint id=\"" + id + "\"><navLabel><text>" + label + "</text></navLabel><content src=\"text/" + src
				+ "\"/>" + inner + "</navPoint>";
	}

	/**
	 * putNextEntry closes any open entry first, so successive calls need no closeEntry; text is
	 * written as UTF-8.
	 */
	private static void put(ZipOutputStream zip, String name, String text) throws Exception {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(text.getBytes("UTF-8"));
	}

	@Before
	public void importBook() throws Exception {
		// Runs before every test, so each test gets a book imported under the id
		// "urn:test:harbour", which the CloudBooks test later treats as already on the shelf.
		book = app.getEpubImporter().importEpub(new ByteArrayInputStream(epub()), "urn:test:harbour");
		base = "content://com.zalmeno.ibook/c/" + book.getCacheDir() + "/";
		app.getPreferences().putInt("flip_effect", 2);
	}

	private ActivityController<ViewerActivity> start() {
		Intent i = new Intent(app, ViewerActivity.class).putExtra("lt.ibook.extra.book_id", book.getBookId());
		// setup() drives create, start, resume and visible, so the first chapter is already
		// requested when this returns.
		return Robolectric.buildActivity(ViewerActivity.class, i).setup();
	}

	/** What the page's layout script does: report the page count, then let message 103 run. */
	private static void laidOut(ViewerActivity v, int pages) {
		((BookView.BookViewJsObj) shadowOf(v.bookView).getJavascriptInterface("bookview")).pageCount(pages, -1f);
		// Advancing the clock by 300 ms runs the delayed work posted after the page count; without
		// it pageIndex would not yet reflect the report.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	private static String url(ViewerActivity v) {
		return shadowOf(v.bookView).getLastLoadedUrl();
	}

	private static void tap(ViewerActivity v, boolean right) {
		// Right taps land on the last pixel column and left taps on column 1; only an ACTION_UP at
		// y 50 is sent, straight to the book view.
		int x = right ? v.getWindowManager().getDefaultDisplay().getWidth() - 1 : 1;
		v.bookView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 50, 0));
	}

	private static void menu(ViewerActivity v, int button) {
		// MENU is sent first so the overlay holding the button is shown; the click then goes
		// through performClick rather than a touch.
		v.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		v.findViewById(button).performClick();
	}

	/**
	 * Trace: page 3 of 4 in chapter index 1 is stored as 0.5, i.e. (3 - 1) / 4; reopening with 4
	 * pages gives 0.5 * 4 + 1 = 3, and one page back stores (2 - 1) / 4 = 0.25.
	 */
	@Test
	public void opensAtChapterZeroThenAtTheSavedPositionWhichLeavingStores() {
		SQLiteDatabase db = app.getDatabase();
		// Clearing "opened" makes the first start land on chapter index 0, page 1; leaving the
		// viewer must set it above zero again.
		db.execSQL("UPDATE books SET opened = 0");
		ActivityController<ViewerActivity> c = start();
		ViewerActivity v = c.get();
		assertEquals(base + "OEBPS/text/c1.xhtml", url(v));
		laidOut(v, 4);
		assertEquals(1, v.pageIndex);
		v.nextChapter();
		laidOut(v, 4);
		v.nextPageAction();
		v.nextPageAction();
		// The last position is written during this teardown, so the reads below see it only after
		// destroy.
		c.pause().stop().destroy();

		Bookmark last = Bookmark.findLastPos(db, book.getBookId());
		assertEquals(1, last.fileIndex);
		assertEquals(0.5f, last.position, 0f);
		assertTrue(DatabaseUtils.longForQuery(db, "SELECT opened FROM books WHERE _id = ?",
				new String[] {String.valueOf(book.getBookId())}) > 0);

		c = start();
		v = c.get();
		assertEquals(base + "OEBPS/text/c2.xhtml", url(v));
		laidOut(v, 4);
		assertEquals(3, v.pageIndex);
		v.previousPageAction();
		c.pause().stop().destroy();
		// the one "lastpos" row is updated, not added again
		assertEquals(1, DatabaseUtils.queryNumEntries(db, "bookmarks", "lastpos = 1"));
		assertEquals(0.25f, Bookmark.findLastPos(db, book.getBookId()).position, 0f);
	}

	/** The book's files reach the WebView only through FsProvider, at the base the viewer loads from. */
	@Test
	public void fsProviderServesTheBooksFilesAndRefusesAPathOutOfTheCache() throws Exception {
		// Chapter one is read back through the content resolver at the same base the viewer loads
		// from; then a file written beside the store's cache directory is requested through a
		// dot-dot path and must raise FileNotFoundException.
		InputStream in = app.getContentResolver().openInputStream(Uri.parse(base + "OEBPS/text/c1.xhtml"));
		assertEquals("<html><body><p>One</p><p id=\"end\">.</p></body></html>", new String(in.readAllBytes(), "UTF-8"));
		in.close();
		File outside = new File(app.getStore().getCacheDir().getParentFile(), "outside.txt");
		Files.write(outside.toPath(), "private".getBytes("UTF-8"));
		try {
			app.getContentResolver().openInputStream(Uri.parse(base + "../../outside.txt"));
			fail("a path out of the cache was served");
		} catch (FileNotFoundException expected) {
		}
	}

	/**
	 * Deleting container.xml from the unpacked copy makes the book unparsable: the viewer toasts
	 * cannot_open_book, finishes, and its teardown writes no last position.
	 */
	@Test
	public void aBookThatCannotBeParsedIsReportedAndLeavingThenStoresNothing() {
		assertTrue(new File(app.getStore().getCacheDir(), book.getCacheDir() + "/META-INF/container.xml").delete());
		ActivityController<ViewerActivity> c = start();
		assertEquals(app.getString(R.string.cannot_open_book), ShadowToast.getTextOfLatestToast());
		assertTrue(c.get().isFinishing());
		c.pause().stop().destroy();
		assertNull(Bookmark.findLastPos(app.getDatabase(), book.getBookId()));
	}

	/**
	 * With 2 pages a right tap goes to page 2 and another moves to chapter index 1 at page 1; a
	 * left tap from page 1 returns to chapter 0, whose page is set to its last page (2) once the
	 * count arrives; at either end of the book a turn toasts and the chapter stays.
	 */
	@Test
	public void edgeTapsTurnPagesAndCrossIntoNeighbourChaptersUpToTheEnds() {
		ViewerActivity v = start().get();
		laidOut(v, 2);
		tap(v, true);
		assertEquals(2, v.pageIndex);
		tap(v, true);
		assertEquals(1, v.fileIndex);
		assertEquals(base + "OEBPS/text/c2.xhtml", url(v));
		laidOut(v, 3);
		assertEquals(1, v.pageIndex);

		tap(v, false); // back before page 1: the previous chapter at its last page
		assertEquals(0, v.fileIndex);
		laidOut(v, 2);
		assertEquals(2, v.pageIndex);

		v.openChapter(0);
		laidOut(v, 1);
		v.previousPageAction();
		assertEquals(app.getString(R.string.first_chapter), ShadowToast.getTextOfLatestToast());
		v.openChapter(2);
		laidOut(v, 1);
		v.nextPageAction();
		assertEquals(app.getString(R.string.last_chapter), ShadowToast.getTextOfLatestToast());
		assertEquals(2, v.fileIndex);
	}

	/**
	 * Unlike tap, these events go through dispatchTouchEvent, so the activity's own gesture
	 * handling sees them; y is fixed at 200.
	 */
	private static void touch(ViewerActivity v, long down, long t, int action, int x) {
		v.dispatchTouchEvent(MotionEvent.obtain(down, t, action, x, 200, 0));
	}

	/**
	 * Two down/up pairs 150 ms apart, each up 50 ms after its down, with each pair's down time
	 * equal to its down event's time.
	 */
	private static void doubleTap(ViewerActivity v, long t, int x) {
		for (long d : new long[] { t, t + 150 }) {
			touch(v, d, d, MotionEvent.ACTION_DOWN, x);
			touch(v, d, d + 50, MotionEvent.ACTION_UP, x);
		}
	}

	/**
	 * The drag moves left 200 px in 60 ms and turns forward one page; a double tap 10 px from the
	 * right edge opens the next chapter and one 10 px from the left the previous one.
	 */
	@Test
	public void flingsTurnPagesAndDoubleTapsOnAnEdgeChangeChapter() {
		ViewerActivity v = start().get();
		laidOut(v, 3);
		int w = v.background.getWidth();
		touch(v, 0, 0, MotionEvent.ACTION_DOWN, w - 20);
		touch(v, 0, 20, MotionEvent.ACTION_MOVE, w - 100);
		touch(v, 0, 40, MotionEvent.ACTION_MOVE, w - 180);
		touch(v, 0, 60, MotionEvent.ACTION_UP, w - 220);
		assertEquals(2, v.pageIndex);

		doubleTap(v, 1000, w - 10);
		assertEquals(1, v.fileIndex);
		laidOut(v, 3);
		doubleTap(v, 2000, 10);
		assertEquals(0, v.fileIndex);
	}

	/**
	 * After jumping to "Gulls", BACK closes the MENU overlay; with contents reopened BACK closes
	 * them and re-enables touch without finishing; only the third BACK finishes.
	 */
	@Test
	public void contentsPickOpensTheFileAtItsAnchorAndBackClosesOverlaysThenLeaves() {
		ViewerActivity v = start().get();
		laidOut(v, 2);
		menu(v, R.id.nav_toc);
		assertTrue(v.viewerFrame.getTop() instanceof TableOfContents);
		ListView list = (ListView) v.findViewById(R.id.toc_dialog_listview);
		assertEquals(4, list.getAdapter().getCount());
		list.performItemClick(null, 2, 2); // "Gulls", under "Two"
		assertFalse(v.viewerFrame.getTop() instanceof TableOfContents);
		assertEquals(1, v.fileIndex);
		assertEquals(base + "OEBPS/text/c2.xhtml", url(v));
		assertEquals("gulls", v.bookView.fragmentId);
		assertTrue(v.touchEnabled);

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		v.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		v.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(v.overlayShown);
		v.openTableOfContents();
		v.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(v.touchEnabled);
		assertFalse(v.isFinishing());
		v.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(v.isFinishing());
	}

	private static String text(ViewerActivity v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * With four chapter pages, progress 80 shows page 3/4 of chapter One and releasing jumps
	 * there; progress 180 lies in chapter Three, which is not laid out yet, so page info is empty
	 * and releasing only opens that file. nav_prev is disabled in chapter index 0.
	 */
	@Test
	public void navBarSeekJumpsToAPageOfThisChapterOrOpensAnother() {
		ViewerActivity v = start().get();
		laidOut(v, 4);
		v.goToPage(4);
		v.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals("Harbour Tales", text(v, R.id.title));
		assertEquals("Page: 4/4", text(v, R.id.page_info)); // the last page still lies in this chapter's part
		assertFalse(v.findViewById(R.id.nav_prev).isEnabled());
		SeekBar bar = (SeekBar) v.findViewById(R.id.seek_bar);
		bar.setProgress(80); // this chapter holds 1..100 of 200
		assertEquals("One", text(v, R.id.file_title));
		assertEquals("Page: 3/4", text(v, R.id.page_info));
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertFalse(v.overlayShown);
		assertEquals(0, v.fileIndex);
		assertEquals(3, v.pageIndex);

		v.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		bar = (SeekBar) v.findViewById(R.id.seek_bar);
		bar.setProgress(180);
		assertEquals("Three", text(v, R.id.file_title));
		assertEquals("", text(v, R.id.page_info));
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertEquals(2, v.fileIndex);
		assertEquals(base + "OEBPS/text/c3.xhtml", url(v));
	}

	/**
	 * Removing c2 and c3 from the spine leaves a one-file book, where progress 150 still names a
	 * page of that file: 3/4.
	 */
	@Test
	public void navBarSeekInABookOfOneFileShowsThePageItPoints() throws Exception {
		File opf = new File(app.getStore().getCacheDir(), book.getCacheDir() + "/OEBPS/book.opf");
		String text = new String(Files.readAllBytes(opf.toPath()), "UTF-8");
		Files.write(opf.toPath(), text.replace("<itemref idref=\"c2\"/><itemref idref=\"c3\"/>", "").getBytes("UTF-8"));
		ViewerActivity v = start().get();
		laidOut(v, 4);
		v.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		((SeekBar) v.findViewById(R.id.seek_bar)).setProgress(150);
		assertEquals("Page: 3/4", text(v, R.id.page_info));
	}

	/**
	 * An in-book link is consumed (true), loads c3 without its fragment and keeps "end" as
	 * fragmentId; an outside link starts nothing until the dialog's positive button, then an
	 * ACTION_VIEW intent carries the same URL.
	 */
	@Test
	public void inBookLinkOpensThatChapterAndOutsideLinkAsksFirst() {
		ViewerActivity v = start().get();
		laidOut(v, 2);
		WebViewClient client = shadowOf(v.bookView).getWebViewClient();
		assertTrue(client.shouldOverrideUrlLoading(v.bookView, base + "OEBPS/text/c3.xhtml#end"));
		assertEquals(2, v.fileIndex);
		assertEquals(base + "OEBPS/text/c3.xhtml", url(v));
		assertEquals("end", v.bookView.fragmentId);

		client.shouldOverrideUrlLoading(v.bookView, "http://example.org/harbour");
		assertNull(shadowOf(v).getNextStartedActivity());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = shadowOf(v).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://example.org/harbour", view.getDataString());
	}

	/**
	 * Through the "CloudBooks" interface an id already imported only toasts book_in_bookshelf; a
	 * new id with a title asks first, and confirming starts a service with url and title extras.
	 */
	@Test
	public void cloudBooksBridgeNamesABookOnTheShelfAndOffersToDownloadAnother() {
		ViewerActivity v = start().get();
		CloudBooksJsObj js = (CloudBooksJsObj) shadowOf(v.bookView).getJavascriptInterface("CloudBooks");
		js.download("urn:test:harbour");
		assertEquals(app.getString(R.string.book_in_bookshelf), ShadowToast.getTextOfLatestToast());
		js.download("Gulls", "urn:test:gulls");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals("urn:test:gulls", service.getStringExtra("url"));
		assertEquals("Gulls", service.getStringExtra("title"));
	}

	/**
	 * The note defaults to the chapter title and page, "One - Page 2/4"; opening the listed
	 * bookmark from page 1 returns to page 2. Delete with nothing selected keeps the row, and
	 * after select all it removes it from the list and the database.
	 */
	@Test
	public void bookmarkIsAddedListedOpenedAndDeleted() {
		ViewerActivity v = start().get();
		laidOut(v, 4);
		v.nextPageAction();
		menu(v, R.id.new_bookmark);
		VCActivity add = Robolectric.buildActivity(VCActivity.class, shadowOf(v).getNextStartedActivity()).setup().get();
		assertEquals("One - Page 2/4", ((EditText) add.findViewById(R.id.bm_note)).getText().toString());
		add.findViewById(R.id.save).performClick();
		assertTrue(add.isFinishing());

		v.previousPageAction();
		menu(v, R.id.bookmark_list);
		ListView list = (ListView) v.findViewById(R.id.lst_bookmarks);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		assertEquals(2, v.pageIndex);
		assertTrue(v.touchEnabled);

		menu(v, R.id.bookmark_list);
		list = (ListView) v.findViewById(R.id.lst_bookmarks);
		v.findViewById(R.id.save).performClick(); // Edit
		v.findViewById(R.id.btn_export).performClick(); // select all
		assertEquals("1", text(v, R.id.tv_selected_count));
		v.findViewById(R.id.btn_move).performClick(); // deselect all
		v.findViewById(R.id.btn_delete).performClick();
		assertEquals(1, list.getAdapter().getCount());
		v.findViewById(R.id.btn_export).performClick();
		v.findViewById(R.id.btn_delete).performClick();
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(Bookmark.listByBook(app.getDatabase(), book.getBookId()).isEmpty());
	}

	/**
	 * The night colour must equal the night theme's background string parsed by
	 * CoverImageUtils.parseColor.
	 */
	@Test
	public void dayNightToggleChangesThePageBackground() {
		ViewerActivity v = start().get();
		laidOut(v, 2);
		int day = ((ColorDrawable) v.background.getBackground()).getColor();
		menu(v, R.id.toggle_day_night);
		int night = ((ColorDrawable) v.background.getBackground()).getColor();
		assertNotEquals(day, night);
		assertEquals(CoverImageUtils.parseColor(app.getThemeManager().getNightTheme().background), night);
	}

	/**
	 * Page 3 of 4 is fraction 0.5; after the font change the layout reports 8 pages and the viewer
	 * lands on 0.5 * 8 + 1 = 5, while a wait dialog stays up until that report.
	 */
	@Test
	public void settingsComeBackAsRequest103AndANewFontSizeRelaysOutAtTheSameFraction() {
		ViewerActivity v = start().get();
		laidOut(v, 4);
		v.nextPageAction();
		v.nextPageAction();
		menu(v, R.id.nav_setting);
		ShadowActivity.IntentForResult settings = shadowOf(v).getNextStartedActivityForResult();
		assertEquals(103, settings.requestCode);
		assertEquals("BookViewSetting", settings.intent.getStringExtra("lt.ibook.extra.vc"));

		ReaderTheme theme = app.getThemeManager().getCurrentTheme();
		theme.fontSize = 30;
		app.getThemeManager().saveDisplaySettings(theme);
		shadowOf(v).receiveResult(settings.intent, Activity.RESULT_OK, new Intent());
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		laidOut(v, 8);
		assertFalse(wait.isShowing());
		assertEquals(5, v.pageIndex);
	}

	/**
	 * With flip_effect and flip_speed at 0, a turn sets turning and a second turn during it is
	 * dropped, leaving page 2; after the 100 ms, drawing pageTurn once and idling the looper ends
	 * the curl, and turns work again.
	 */
	@Test
	public void curlTurnsHoldFurtherTurnsUntilTheCurlEnds() throws Exception {
		app.getPreferences().putInt("flip_effect", 0);
		app.getPreferences().putInt("flip_speed", 0);
		ViewerActivity v = start().get();
		laidOut(v, 3);
		v.nextPageAction();
		assertTrue(v.turning);
		v.nextPageAction();
		assertEquals(2, v.pageIndex);
		Thread.sleep(120); // flip speed 0 is 100 ms
		v.pageTurn.draw(new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(v.turning);
		v.previousPageAction();
		assertEquals(1, v.pageIndex);
		assertTrue(v.turning);
	}
}
