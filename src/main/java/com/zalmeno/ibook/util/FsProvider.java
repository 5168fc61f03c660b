/*
 * Serves files from the app's cache directory to other components through content URIs, always
 * read-only. onCreate builds the FileStorage that openFile later asks for the cache directory, so
 * openFile depends on onCreate having run first. Only paths under the "/c/" prefix are mapped;
 * every other path, and every query, insert, update, delete or type request, is refused.
 */
package com.zalmeno.ibook.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import unnamed.FileStorage;

public class FsProvider extends ContentProvider {

	FileStorage storage;
	
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode)
			throws FileNotFoundException {
		File file = null;
		String path = uri.getPath();
		// A URI path like "/c/books/a.epub" becomes cache-dir/books/a.epub once the
		// three-character prefix is dropped.
		if (path.startsWith("/c/")) {
			File base = storage.getCacheDir();
			file = new File(base, path.substring(3));
			// Rejects names that climb out of the cache directory, e.g. "/c/../x" resolves outside
			// it and is reported as not found.
			if (!isInside(base, file)) {
				throw new FileNotFoundException(path);
			}
		}
		if (file == null) {
			throw new FileNotFoundException(path);
		}
		if (file.exists()) {
			// The mode argument is ignored; the descriptor is read-only whatever the caller asked
			// for.
			return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
		}
		throw new FileNotFoundException(file.toString());
	}

	private static boolean isInside(File base, File file) {
		try {
			String basePath = base.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			// The trailing separator stops a sibling such as "/data/cache2" from passing as inside
			// "/data/cache"; a path equal to the base itself also fails.
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return filePath.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public int delete(Uri arg0, String arg1, String[] arg2) {
		throw new UnsupportedOperationException("Not supported by this provider");
	}

	@Override
	public String getType(Uri arg0) {
		throw new UnsupportedOperationException("Not supported by this provider");
	}

	@Override
	public Uri insert(Uri arg0, ContentValues arg1) {
		throw new UnsupportedOperationException("Not supported by this provider");
	}

	@Override
	public boolean onCreate() {
		Context context = getContext();
		storage = new FileStorage(context);
		return true;
	}

	@Override
	public Cursor query(Uri arg0, String[] arg1, String arg2, String[] arg3,
			String arg4) {
		throw new UnsupportedOperationException("Not supported by this provider");
	}

	@Override
	public int update(Uri arg0, ContentValues arg1, String arg2, String[] arg3) {
		throw new UnsupportedOperationException("Not supported by this provider");
	}

}
