package unnamed;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.zalmeno.ibook.BookApp;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookDbTest {
	private final BookApp app = (BookApp) RuntimeEnvironment.getApplication();

	@Test
	public void bookmarksAreSavedOnceThenUpdatedAndListedWithoutTheLastPosition() {
		SQLiteDatabase db = app.getDatabase();
		Bookmark last = new Bookmark(7, 2, 0.25f, "lastpos");
		last.setLastPos(true);
		last.save(db);
		Bookmark mark = new Bookmark(7, 1, 0.5f, "Harbour");
		mark.save(db);
		new Bookmark(8, 0, 0f, "Other book").save(db);

		last.fileIndex = 3;
		last.position = 0.75f;
		last.save(db);
		Bookmark found = Bookmark.findLastPos(db, 7);
		assertEquals(last.id, found.id);
		assertEquals(3, found.fileIndex);
		assertEquals(0.75f, found.position, 0f);
		assertNull(Bookmark.findLastPos(db, 8));

		List list = Bookmark.listByBook(db, 7);
		assertEquals(1, list.size());
		assertEquals("Harbour", ((Bookmark) list.get(0)).name);
		assertEquals(mark.id, ((Bookmark) list.get(0)).id);

		assertTrue(Bookmark.deleteByIds(db, Arrays.asList(mark.id)));
		assertFalse(Bookmark.deleteByIds(db, Arrays.asList(mark.id)));
		assertTrue(Bookmark.listByBook(db, 7).isEmpty());
		assertNotNull(Bookmark.findLastPos(db, 7));
	}

	@Test
	public void catalogSourcesAreAddedEditedAndDeleted() {
		SQLiteDatabase db = app.getDatabase();
		CatalogSource cat = new CatalogSource(-1, "Harbour books", "http://127.0.0.1/opds");
		cat.save(db);
		new CatalogSource(-1, "Second", "http://127.0.0.1/two").save(db);
		CatalogSource edited = new CatalogSource(cat.id, "Harbour library", "http://127.0.0.1/opds2");
		edited.save(db);

		List all = CatalogSource.loadAll(db);
		assertEquals(2, all.size());
		CatalogSource first = (CatalogSource) all.get(0);
		assertEquals(cat.id, first.id);
		assertEquals("Harbour library", first.name);
		assertEquals("http://127.0.0.1/opds2", first.url);

		CatalogSource.deleteById(db, cat.id);
		all = CatalogSource.loadAll(db);
		assertEquals(1, all.size());
		assertEquals("Second", ((CatalogSource) all.get(0)).name);
	}

	@Test
	public void aVersion3DatabaseKeepsItsBooksAndGainsTheNewTables() {
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("ltbook.db"), null);
		old.execSQL("CREATE TABLE books (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, author TEXT,"
				+ " subject TEXT, bookdir TEXT, cachedir TEXT, created INTEGER, opened INTEGER);");
		ContentValues v = new ContentValues();
		v.put("name", "Old tale");
		v.put("cachedir", "123");
		long id = old.insert("books", null, v);
		old.setVersion(3);
		old.close();

		Book b = app.getFileManager().getBook((int) id);
		assertEquals("Old tale", b.getTitle());
		assertEquals(String.valueOf(id), b.getEntryId());
		assertFalse(app.getFileManager().hasEntry("entryid", "x"));
		assertEquals(5, app.getDatabase().getVersion());
		new Bookmark((int) id, 0, 0f, "Start").save(app.getDatabase());
		assertEquals(1, Bookmark.listByBook(app.getDatabase(), (int) id).size());
		new CatalogSource(-1, "c", "http://127.0.0.1/").save(app.getDatabase());
		assertEquals(1, CatalogSource.loadAll(app.getDatabase()).size());
	}
}
