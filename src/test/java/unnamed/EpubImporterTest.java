package unnamed;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;

import com.zalmeno.ibook.BookApp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class EpubImporterTest {
	private final BookApp app = (BookApp) RuntimeEnvironment.getApplication();

	/** A two-chapter book (with a non-linear notes page and a cover image) as .epub bytes. */
	static byte[] epub(String title, boolean withContainer) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		put(zip, "mimetype", "application/epub+zip");
		if (withContainer) {
			put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" "
					+ "xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile "
					+ "full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
		}
		put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" "
				+ "version=\"2.0\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>" + title
				+ "</dc:title><dc:creator>Mira Holt</dc:creator></metadata><manifest>"
				+ "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
				+ "<item id=\"c1\" href=\"text/one.xhtml\" media-type=\"application/xhtml+xml\"/>"
				+ "<item id=\"nt\" href=\"text/notes.xhtml\" media-type=\"application/xhtml+xml\"/>"
				+ "<item id=\"c2\" href=\"text/two.xhtml\" media-type=\"application/xhtml+xml\"/>"
				+ "<item id=\"img\" href=\"images/cover.png\" media-type=\"image/png\"/></manifest>"
				+ "<spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"nt\" linear=\"no\"/>"
				+ "<itemref idref=\"c2\"/></spine></package>");
		put(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" "
				+ "version=\"2005-1\"><navMap><navPoint id=\"p1\" playOrder=\"1\"><navLabel><text>Dusk</text>"
				+ "</navLabel><content src=\"text/one.xhtml\"/><navPoint id=\"p1a\" playOrder=\"2\"><navLabel>"
				+ "<text>At the pier</text></navLabel><content src=\"text/one.xhtml#pier\"/></navPoint></navPoint>"
				+ "<navPoint id=\"p2\" playOrder=\"3\"><navLabel><text>Dawn</text></navLabel>"
				+ "<content src=\"text/two.xhtml\"/></navPoint></navMap></ncx>");
		put(zip, "OEBPS/text/one.xhtml", "<html><body><p>The lamps came on one by one.</p>"
				+ "<p id=\"pier\">Boats knocked at the pier.</p></body></html>");
		put(zip, "OEBPS/text/notes.xhtml", "<html><body><p>Notes.</p></body></html>");
		put(zip, "OEBPS/text/two.xhtml", "<html><body><p>Gulls woke the harbour.</p></body></html>");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		zip.putNextEntry(new ZipEntry("OEBPS/images/cover.png"));
		zip.write(png.toByteArray());
		zip.close();
		return bytes.toByteArray();
	}

	private static void put(ZipOutputStream zip, String name, String text) throws IOException {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(text.getBytes("UTF-8"));
	}

	private Book importBook(String title, String entryId) throws IOException {
		return app.getEpubImporter().importEpub(new ByteArrayInputStream(epub(title, true)), entryId);
	}

	@Test
	public void importedBookIsListedWithItsCovers() throws Exception {
		Book imported = importBook("The Lantern Keeper", "urn:book:lantern");
		assertTrue(app.consumePending()); // the shelf reloads on its next resume
		assertTrue(app.getEpubImporter().hasEntry("entryid", "urn:book:lantern"));
		assertFalse(app.getEpubImporter().hasEntry("entryid", "urn:book:other"));
		List books = app.getStore().listBooks();
		assertEquals(1, books.size());
		Book b = app.getEpubImporter().getBook(((Book) books.get(0)).getBookId());
		assertEquals(imported.getBookId(), b.getBookId());
		assertEquals("The Lantern Keeper", b.getTitle());
		assertEquals("Mira Holt", b.getCreator());
		assertEquals("urn:book:lantern", b.getEntryId());
		File coverDir = new File(app.getStore().getBaseDir(), "urn:book:lantern");
		assertTrue(new File(coverDir, "cover.png").isFile());
		assertTrue(new File(coverDir, "cover_s.png").isFile());
		assertNull(app.getEpubImporter().getBook(b.getBookId() + 100));
	}

	@Test
	public void aBrokenEpubLeavesNothingBehind() throws Exception {
		try {
			app.getEpubImporter().importEpub(new ByteArrayInputStream(epub("No container", false)), "broken");
			fail();
		} catch (IOException expected) {
		}
		assertFalse(app.getEpubImporter().hasEntry("entryid", "broken"));
		assertEquals(0, app.getStore().getCacheDir().list().length);
		assertFalse(new File(app.getStore().getBaseDir(), "broken").exists());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aCoverAlreadyAtTheThumbnailSizeStillCastsItsShadow() {
		Bitmap cover = Bitmap.createBitmap(80, 110, Bitmap.Config.ARGB_8888);
		cover.eraseColor(Color.WHITE);
		Bitmap thumb = CoverImageUtils.decorateCover(cover, 80, 110);
		assertEquals(92, thumb.getWidth());
		assertTrue(Color.alpha(thumb.getPixel(3, 60)) > 0);
	}
}
