/*
 * importEpub unzips a stream into a fresh cache directory, finds the OPF through container.xml,
 * parses it, writes the cover images and inserts a books row, then reads that row back through
 * getBook. Every read goes through query, which maps cursor columns in COLUMNS order onto Book
 * objects. Any failure after the cache directory exists deletes that directory before the
 * exception leaves.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.zalmeno.ibook.BookApp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Adds EPUB books to the library and reads them back from the books table.
 * <p/>
 * A book is unzipped into ltBook/cache/&lt;cachedir&gt;/ (where the viewer reads it), its title
 * and author come from the OPF, and its cover is written to ltBook/&lt;entryid&gt;/cover.png and
 * cover_s.png (where CoverImageUtils looks for them).
 */
public final class EpubImporter {

	/**
	 * query reads the columns by index, so this order must match the positions used there.
	 */
	private static final String[] COLUMNS = { "_id", "entryid", "name", "author", "bookdir", "cachedir" };

	BookApp app;

	public EpubImporter(BookApp app) {
		this.app = app;
	}

	/**
	 * The book of the row whose _id is bookId, or null if there is none.
	 */
	public Book getBook(int bookId) {
		// Only the first matching row is used.
		List books = query("_id = ?", new String[] { String.valueOf(bookId) });
		return books.isEmpty() ? null : (Book) books.get(0);
	}

	/**
	 * Whether a books row has value in column (e.g. "entryid").
	 */
	public boolean hasEntry(String column, String value) {
		// column is pasted into the SQL text, so it must be a column name; only value is bound as
		// an argument.
		Cursor c = app.getDatabase().query("books", new String[] { "_id" }, column + " = ?",
				new String[] { value }, null, null, null);
		try {
			// moveToFirst is true exactly when at least one row matched; the cursor is closed
			// either way.
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	/**
	 * All books, the last opened or added first.
	 */
	public List listBooks() {
		return query(null, null);
	}

	private List query(String where, String[] args) {
		List books = new ArrayList();
		// Ordering by opened and then by _id puts the most recently opened book first and breaks
		// ties with the newest insert.
		Cursor c = app.getDatabase().query("books", COLUMNS, where, args, null, null, "opened DESC, _id DESC");
		try {
			while (c.moveToNext()) {
				Book b = new Book();
				b.setBookId(c.getInt(0));
				// Books stored before the entryid column existed have none; the cover lookup
				// needs a name.
				b.setEntryId(c.isNull(1) ? String.valueOf(c.getInt(0)) : c.getString(1));
				b.setTitle(c.getString(2));
				b.setCreator(c.getString(3));
				b.setBookDir(c.getString(4));
				b.setCacheDir(c.getString(5));
				books.add(b);
			}
		} finally {
			c.close();
		}
		return books;
	}

	/**
	 * Imports the EPUB read from in (the stream is not closed) under entryId and returns the new
	 * book. On failure nothing is left behind and an IOException is thrown.
	 */
	public Book importEpub(InputStream in, String entryId) throws IOException {
		FileStorage store = app.getStore();
		// The directory is created before the try, so a failure here throws with nothing to clean
		// up.
		File dir = createCacheDir(store.getCacheDir());
		try {
			FileUtils.unzip(in, dir);
			EpubContainerParser container = new EpubContainerParser(new File(dir, "META-INF/container.xml"));
			container.parse();
			// A container with no usable rootfile counts as a failed import and takes the cleanup
			// path below.
			if (container.getRootPath() == null) {
				throw new IOException("no rootfile in container.xml");
			}
			OpfParser opf = new OpfParser(dir, container.getRootPath());
			opf.parse();
			EpubBook pkg = opf.getPackage();
			if (pkg == null) {
				throw new IOException("no package in " + container.getRootPath());
			}

			// Covers go under the base directory by entry id, apart from the cache directory:
			// entryId "abc" gives base/abc/cover.png.
			File bookDir = new File(store.getBaseDir(), entryId);
			// findCover may return null; saveCovers then writes nothing and the import goes on
			// without a cover.
			saveCovers(findCover(dir), bookDir);

			String title = pkg.getMetadata("title");
			ContentValues values = new ContentValues();
			values.put("entryid", entryId);
			// A blank or missing title falls back to the entry id: a title of "  " with entryId
			// "book1" stores "book1".
			values.put("name", title != null && title.trim().length() > 0 ? title.trim() : entryId);
			values.put("author", pkg.getMetadata("creator"));
			values.put("subject", pkg.getMetadata("subject"));
			values.put("bookdir", bookDir.getPath());
			// Only the directory name is stored, so readers resolve it against the cache root.
			values.put("cachedir", dir.getName());
			// created and opened share one timestamp, so a new book sorts first in listBooks.
			long now = System.currentTimeMillis();
			values.put("created", now);
			values.put("opened", now);
			long id = app.getDatabase().insert("books", null, values);
			// insert returns -1 on failure; this becomes an IOException so the catch below removes
			// the unzipped files.
			if (id < 0) {
				throw new IOException("cannot add the book to the library");
			}
			app.setPending();
			// The row is read back so the returned Book matches what listBooks would give for it.
			return getBook((int) id);
		} catch (IOException e) {
			FileUtils.deleteRecursively(dir);
			throw e;
		} catch (Exception e) {
			FileUtils.deleteRecursively(dir);
			IOException io = new IOException("not a readable EPUB: " + e.getMessage());
			io.initCause(e);
			throw io;
		}
	}

	/**
	 * Synchronized on the class so two imports cannot pick the same name between the exists check
	 * and mkdirs. A name taken in the same millisecond gets underscores: "123" taken gives "123_".
	 */
	private static synchronized File createCacheDir(File cacheRoot) throws IOException {
		String name = String.valueOf(System.currentTimeMillis());
		while (new File(cacheRoot, name).exists()) {
			name = name + "_";
		}
		File dir = new File(cacheRoot, name);
		if (!dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		return dir;
	}

	/**
	 * The first image whose name holds "cover", else the first image of the book, or null.
	 */
	private static File findCover(File dir) {
		List images = new ArrayList();
		collectImages(dir, images);
		// collectImages returns paths in sorted order, so among several matches the first in that
		// order wins; the match ignores case, so Cover.JPG counts.
		for (int i = 0; i < images.size(); i++) {
			File f = (File) images.get(i);
			if (f.getName().toLowerCase().indexOf("cover") >= 0) {
				return f;
			}
		}
		return images.isEmpty() ? null : (File) images.get(0);
	}

	private static void collectImages(File dir, List images) {
		File[] files = dir.listFiles();
		// listFiles gives null for something that is not a readable directory; that branch is then
		// skipped.
		if (files == null) {
			return;
		}
		// Sorting makes the walk order, and so the chosen cover, the same on every run.
		java.util.Arrays.sort(files);
		for (int i = 0; i < files.length; i++) {
			String n = files[i].getName().toLowerCase();
			if (files[i].isDirectory()) {
				collectImages(files[i], images);
			} else if (n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png") || n.endsWith(".gif")) {
				images.add(files[i]);
			}
		}
	}

	void saveCovers(File image, File bookDir) {
		if (image == null) {
			return;
		}
		Bitmap cover = CoverImageUtils.decodeSampledBitmap(image, 600, 800);
		// An image that does not decode ends the method with no cover files written.
		if (cover == null) {
			return;
		}
		bookDir.mkdirs();
		CoverImageUtils.saveBitmap(cover, new File(bookDir, "cover.png"));
		// The small cover's size is in density-independent units: at a density of 2.0 it becomes
		// 160 by 220 pixels.
		float density = app.getResources().getDisplayMetrics().density;
		Bitmap small = CoverImageUtils.decorateCover(cover, (int) (80 * density), (int) (110 * density));
		CoverImageUtils.saveBitmap(small, new File(bookDir, "cover_s.png"));
	}
}
