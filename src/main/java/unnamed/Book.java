/*
 * Holds one library book: its row fields from the books table and, once set, a parsed EPUB
 * description that resolves spine paths and table-of-contents entries. Static methods create,
 * upgrade and delete rows. Spine and NCX paths get the OPF directory as a prefix unless it is
 * empty. Title and creator fall back to EPUB metadata when unset, and TOC lookups by spine path
 * use a map built once on first use.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class Book {
    int bookId;
    String entryId;
    String title;
    String creator;
    String bookDir;
    String cacheDir;
    private EpubBook info;
    /**
     * Maps each content path to its TocEntry; stays null until buildNodeMap first runs.
     */
    private Map nodeMap;
    public Object userData;

    public Book(EpubBook info) {
        this.info = info;
    }

    /**
     * Leaves info null, so getMetadata returns null; the spine and TOC methods need setInfo first.
     */
    public Book() {
		
	}

	/**
	 * opened holds a millisecond timestamp from System.currentTimeMillis(), written by
	 * touchOpened.
	 */
	public static void createTable(SQLiteDatabase db) {
    	String sql = "CREATE TABLE books " +
    			"(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
    			"entryid  TEXT," +
    			"name     TEXT," +
    			"author   TEXT," +
    			"subject  TEXT," +
    			"bookdir  TEXT," +
    			"cachedir TEXT," +
    			"created  INTEGER," +
    			"opened   INTEGER);";
    	db.execSQL(sql);
    }
    
	/**
	 * Databases older than version 3 lose every book row and get the current schema; version 3
	 * only gains the entryid column, and version 4 and later need no change.
	 */
	public static void upgradeTable(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		if (oldVersion < 3) {
    		db.execSQL("DROP TABLE IF EXISTS books");
    		createTable(db);
    	}
		else if (oldVersion < 4) {
			String SQL = "ALTER TABLE books ADD COLUMN entryid TEXT;";
			db.execSQL(SQL);
		}
	}

	/**
	 * Example: opfPath "OEBPS" and spine item "ch1.xhtml" give "OEBPS/ch1.xhtml"; an empty opfPath
	 * returns "ch1.xhtml" as is. index must be below getCount().
	 */
	public String getPathAt(int index) {
        List spine = info.getSpine();
        String opfPath = info.getOpfPath();
        if ("".equals(opfPath)) {
            return (String)spine.get(index);
        }
        return new StringBuilder(String.valueOf(opfPath)).append("/").append((String)spine.get(index)).toString();
    }

    
    public int getCount() {
    	return info.getSpine().size();
    }
    
    /**
     * Matches the raw spine hrefs, so a path prefixed by getPathAt is found only if the spine
     * holds it in that form; otherwise -1.
     */
    public int indexOfPath(String path) {
    	return info.getSpine().indexOf(path);
    }

    
    /**
     * Returns null when the book has no NCX; otherwise the NCX href is prefixed with the OPF path
     * in the same way as getPathAt.
     */
    public String getNcxPath() {
    	String ncxHref = info.getNcxHref();
        String fullPath = null;
        if (ncxHref != null) {
            fullPath = ncxHref;
            String opfPath = info.getOpfPath();
            if (!"".equals(opfPath)) {
                fullPath = new StringBuilder(String.valueOf(opfPath)).append("/").append(fullPath).toString();
            }
        }
        return fullPath;
    }
    
    
    public String getTitleAt(int index) {
        TocEntry tocEntry = getNodeAt(index);
        if (tocEntry != null) {
            return tocEntry.getLabel();
        }
        return null;
    }
    /**
     * Looks up by the raw spine href, so it finds only TOC entries whose getPath equals that href
     * exactly.
     */
    public TocEntry getNodeAt(int index) {
        String path = (String)info.getSpine().get(index);
        return (TocEntry)buildNodeMap().get(path);
    }

    // Lazily maps each content path to the first TOC entry that points to it.
    private Map buildNodeMap() {
        if (nodeMap == null) {
            nodeMap = new HashMap();
            TocNode toc = info.getToc();
            if (toc != null) {
                List children = toc.getChildren();
                Iterator i = children.iterator();
                while (i.hasNext()) {
                    indexNode(nodeMap, (TocEntry)i.next());
                }
            }
        }
        return nodeMap;
    }
    
    private void indexNode(Map map, TocEntry entry) {
        // Parents are visited before their children, and siblings in list order, which decides
        // which entry counts as first for a shared path.
        if (map.get(entry.getPath()) == null) {
            map.put(entry.getPath(),  entry);
        }
        List children = entry.getChildren();
        Iterator i = children.iterator();
        while (i.hasNext()) {
            indexNode(map, (TocEntry)i.next());
        }
    }
    
    /**
     * Flattens the TOC depth-first into TocRow items with a nesting level. Example: Part 1
     * containing Chapter 1 gives rows (Part 1, 0) and (Chapter 1, 1). A missing TOC gives an empty
     * list.
     */
    public List listEntries() {
        List entries = new ArrayList();
        TocNode toc = info.getToc();
        if (toc != null) {
            List children = toc.getChildren();
            Iterator i = children.iterator();
            while (i.hasNext()) {
                TocEntry item = (TocEntry)i.next();
                entries.add(new TocRow(item.getId(), 0, item.getLabel(), item.getPath(), item.getFragment()));
                addEntries(entries, item, 0);
            }
        }
        return entries;
    }

    private void addEntries(List entries, TocEntry parent, int level) {
        List children = parent.getChildren();
        // level is a parameter copy, so raising it here affects only this call and its
        // descendants, not the caller's siblings.
        level++;
        Iterator i = children.iterator();
        while (i.hasNext()) {
            TocEntry entry = (TocEntry)i.next();
            entries.add(new TocRow(entry.getId(), level, entry.getLabel(), entry.getPath(), entry.getFragment()));
            addEntries(entries, entry, level);
        }
    }
    
    public void setInfo(EpubBook info) {
		this.info = info;
	}

	public String getMetadata(String key) {
		return info == null ? null : info.getMetadata(key);
	}
    
	/**
	 * A stored value wins over the EPUB metadata even when empty; only null falls back.
	 */
	public String getCreator() {
    	return this.creator != null ? this.creator : getMetadata("creator");
    }
    
    public void setCreator(String author) {
    	this.creator = author;
    }

    public String getTitle() {
    	return this.title != null ? this.title : getMetadata("title");
    }
    
    public void setTitle(String title) {
    	this.title = title;
    }
    
    public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public String getEntryId() {
		return entryId;
	}

	public void setEntryId(String entryId) {
		this.entryId = entryId;
	}

	public String getCacheDir() {
		return this.cacheDir;
	}

	public void setCacheDir(String cacheDir) {
		this.cacheDir = cacheDir;
	}

	public String getBookDir() {
		return bookDir;
	}

	public void setBookDir(String bookDir) {
		this.bookDir = bookDir;
	}

    /**
     * True when a row with this _id was removed; no files are touched here.
     */
    public static boolean deleteBook(SQLiteDatabase db, int bookId) {
    	long rows = db.delete("books", "_id =" + bookId, null);
    	return rows > 0;
    }
    
    /**
     * Stamps the current time into this book's opened column; a bookId with no row updates
     * nothing.
     */
    public void touchOpened(SQLiteDatabase db) {
    	ContentValues values = new ContentValues();
    	values.put("opened", System.currentTimeMillis());
    	String whereClause = "_id = " + bookId;
    	long rows = db.update("books", values, whereClause, null);
    }
}
