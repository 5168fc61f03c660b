/*
 * Bridge object that BookView registers as the JavaScript global "CloudBooks", letting a page ask
 * to download a book by entry id. download checks the application's importer for an entry whose
 * "entryid" matches; if found it only shows a toast, otherwise it asks for confirmation and hands
 * id and title to DownloadConfirmCallback.
 */
package com.zalmeno.ibook.viewer;

import android.app.Activity;
import android.widget.Toast;

import com.zalmeno.ibook.BookApp;
import com.zalmeno.ibook.R;
import com.zalmeno.ibook.util.IKeepIt;

import unnamed.DialogHelper;
import unnamed.DownloadConfirmCallback;

public class CloudBooksJsObj implements IKeepIt {
	
	public static final boolean D = false;
	
	private Activity activity;
	
	public static Activity getActivity(CloudBooksJsObj obj) {
		return obj.activity;
	}
	
	public CloudBooksJsObj(Activity activity) {
		this.activity = activity;
	}
	
	public void download(String eid) {
		download("Unknown Title", eid);
	}
	
	public void download(String title, String eid) {
		if (((BookApp)activity.getApplication()).getEpubImporter().hasEntry("entryid", eid)) {
			Toast.makeText(activity, activity.getString(R.string.book_in_bookshelf), Toast.LENGTH_LONG).show();
		} else {
			DialogHelper.showConfirmDialog(activity, 
					activity.getString(R.string.book_exists_title), 
					activity.getString(R.string.book_exists_content) + title,
					new DownloadConfirmCallback(this, eid, title));
		}
	}

}
