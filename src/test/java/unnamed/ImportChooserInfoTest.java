/*
 * Tests three screens opened from the shelf inside VCActivity: import, about and the image
 * chooser. Each test starts a bare Activity as the shelf and calls the opener under test. It then
 * builds a VCActivity from the intent the shelf recorded, and reads views by id. Files are written
 * under the external storage directory that Robolectric provides. writeEpub builds a minimal EPUB
 * zip whose container points to book.opf, which has one title and one chapter, so the importer
 * finds exactly one book. The chooser tests walk folders by tapping list rows and pressing back.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmeno.ibook.BookApp;
import com.zalmeno.ibook.R;
import com.zalmeno.ibook.util.VCActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The shelf menu's import and about screens, and the cover chooser. */
@RunWith(RobolectricTestRunner.class)
public class ImportChooserInfoTest {
	/**
	 * The cast needs the manifest's application to be BookApp; the tests reach its importer and
	 * its pending flag through it.
	 */
	private final BookApp app = (BookApp) RuntimeEnvironment.getApplication();
	private final File sd = Environment.getExternalStorageDirectory();

	/**
	 * Leaves the entry open; the next putNextEntry or close ends it.
	 */
	private static void put(ZipOutputStream zip, String name, String text) throws Exception {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(text.getBytes("UTF-8"));
	}

	private static void writeEpub(File f, String title) throws Exception {
		f.getParentFile().mkdirs();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f));
		// Written first, as EPUB readers look for the mimetype entry at the start of the zip.
		put(zip, "mimetype", "application/epub+zip");
		put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:"
				+ "opendocument:xmlns:container\"><rootfiles><rootfile full-path=\"book.opf\" "
				+ "media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
		// The title is inserted into the XML unescaped, so it must not contain & or <.
		put(zip, "book.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\">"
				+ "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>" + title + "</dc:title></metadata>"
				+ "<manifest><item id=\"c\" href=\"c.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
				+ "<spine><itemref idref=\"c\"/></spine></package>");
		put(zip, "c.xhtml", "<html><body><p>Text.</p></body></html>");
		zip.close();
	}

	private static Activity startedBy(Activity host) {
		// Takes the intent the shelf started most recently and removes it from the shadow's queue,
		// so each call sees the next screen.
		Intent next = shadowOf(host).getNextStartedActivity();
		return Robolectric.buildActivity(VCActivity.class, next).setup().get();
	}

	@Test
	public void importFromTheShelfMenuAddsStorageEpubsToTheBooksTableOnce() throws Exception {
		writeEpub(new File(sd, "Books/harbour.epub"), "The Harbour");
		// A file that is not an EPUB, in the same folder; the import list must not count it.
		new File(sd, "Books/readme.txt").createNewFile();
		Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
		ImportOpener.open(shelf);
		Activity a = startedBy(shelf);
		ListView list = (ListView) a.findViewById(R.id.import_list);
		// Only harbour.epub is listed.
		assertEquals(1, list.getAdapter().getCount());
		// Import runs twice to show that a second pass adds no duplicate. The button is disabled
		// while an import runs, so after each click the loop idles the main looper every 50 ms, up
		// to 200 times (10 s), until it is enabled again.
		for (int round = 0; round < 2; round++) {
			a.findViewById(R.id.import_button).performClick();
			for (int i = 0; i < 200 && !a.findViewById(R.id.import_button).isEnabled(); i++) {
				Thread.sleep(50);
				ShadowLooper.idleMainLooper();
			}
		}
		assertTrue(app.getEpubImporter().hasEntry("entryid", "harbour"));
		assertEquals(1, app.getEpubImporter().listBooks().size());
		assertEquals("The Harbour", ((Book) app.getEpubImporter().listBooks().get(0)).getTitle());
		// The status text is from the second round, where the book was already present: 0
		// imported, 0 failed.
		assertEquals("Imported 0 books, 0 failed.", ((TextView) a.findViewById(R.id.import_status)).getText().toString());
		// The import left the app's pending flag set, which consumePending reports as true.
		assertTrue(app.consumePending());
	}

	@Test
	public void aboutShowsTheAppNameAndVersion() {
		Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
		InfoScreenLauncher.launch(shelf);
		Activity a = startedBy(shelf);
		assertEquals("iBook", ((TextView) a.findViewById(R.id.info_name)).getText().toString());
		assertEquals("Version 1.0", ((TextView) a.findViewById(R.id.info_version)).getText().toString());
	}

	/** Taps the row that shows the file named name. */
	private static void tap(ListView list, String name) {
		// getView is given no convertView, so every row is built fresh. Rows with a null tag are
		// skipped, but a tag of any other type would make the cast throw.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			FileViewHolder h = (FileViewHolder) row.getTag();
			if (h != null && h.file.getName().equals(name)) {
				list.performItemClick(row, i, i);
				return;
			}
		}
		fail("no row " + name);
	}

	@Test
	public void chooserListsImagesAndReturnsThePickedPath() throws Exception {
		File pics = new File(sd, "pics");
		pics.mkdirs();
		// An empty folder, used to check that the chooser switches to EmptyAdapter when it is
		// opened.
		new File(sd, "empty").mkdirs();
		File png = new File(pics, "cover.png");
		FileOutputStream out = new FileOutputStream(png);
		// A real 40x60 PNG so that the preview can decode it. notes.txt beside it must be filtered
		// out, leaving one row in pics.
		Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		new File(pics, "notes.txt").createNewFile();

		Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
		// 104 is the request code; the for-result intent is taken from the shadow below.
		FileChooserScreen.launchChooser(shelf, 104);
		ActivityController<VCActivity> c = Robolectric.buildActivity(VCActivity.class,
				shadowOf(shelf).getNextStartedActivityForResult().intent).setup();
		Activity a = c.get();
		ListView list = (ListView) ScreenViews.find(a, R.id.fileList);
		// Opening empty shows EmptyAdapter, and the left button names the parent, which is the
		// storage root. Back then returns to the root before pics is opened.
		tap(list, "empty");
		assertTrue(list.getAdapter() instanceof EmptyAdapter);
		assertEquals(sd.getName(), ((TextView) ScreenViews.find(a, R.id.button_left)).getText().toString());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tap(list, "pics");
		assertEquals(1, list.getAdapter().getCount());
		tap(list, "cover.png");
		// Tapping the image puts one preview view in the container.
		ViewGroup preview = (ViewGroup) ScreenViews.find(a, R.id.preview_container);
		assertEquals(1, preview.getChildCount());
		// The right button confirms: the activity finishes with RESULT_OK and the image's absolute
		// path under coverPath.
		ScreenViews.find(a, R.id.button_right).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(png.getAbsolutePath(), shadowOf(a).getResultIntent().getStringExtra("coverPath"));
	}

	@Test
	public void chooserBackWalksUpThenCancelsAtTheTop() {
		new File(sd, "pics").mkdirs();
		Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
		FileChooserScreen.launchChooser(shelf, 104);
		Activity a = startedBy(shelf);
		// Back from pics goes up to the top, where the left button reads Bookshelf. A second back
		// at the top finishes with RESULT_CANCELED.
		tap((ListView) ScreenViews.find(a, R.id.fileList), "pics");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(a.isFinishing());
		assertEquals("Bookshelf", ((TextView) ScreenViews.find(a, R.id.button_left)).getText().toString());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
	}
}
