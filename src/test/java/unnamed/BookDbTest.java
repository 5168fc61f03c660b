package unnamed;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.zalmeno.ibook.BookApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookDbTest {
	private final BookApp app = (BookApp) RuntimeEnvironment.getApplication();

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

		Book b = app.getEpubImporter().getBook((int) id);
		assertEquals("Old tale", b.getTitle());
		assertEquals(String.valueOf(id), b.getEntryId());
		assertFalse(app.getEpubImporter().hasEntry("entryid", "x"));
		assertEquals(5, app.getDatabase().getVersion());
		new Bookmark((int) id, 0, 0f, "Start").save(app.getDatabase());
		assertEquals(1, Bookmark.listByBook(app.getDatabase(), (int) id).size());
		new CatalogSource(-1, "c", "http://127.0.0.1/").save(app.getDatabase());
		assertEquals(1, CatalogSource.loadAll(app.getDatabase()).size());
	}
}
