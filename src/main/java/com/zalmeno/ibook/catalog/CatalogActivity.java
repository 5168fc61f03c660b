/*
 * Catalog tab host that starts an ad loader in the bottom bar, applies the app's chosen locale and
 * adds three tabs. Every tab opens VCActivity, and its "lt.ibook.extra.vc" extra names the screen
 * to show: the catalog, the user's catalogs, or a navigation screen given "SearchBooks" as its
 * first argument. The pause, resume and destroy callbacks pass each lifecycle step on to the ad
 * task and the activity tracker.
 */
package com.zalmeno.ibook.catalog;

import android.content.Intent;
import android.os.Bundle;

import com.zalmeno.ibook.BookApp;
import com.zalmeno.ibook.R;
import com.zalmeno.ibook.util.VCActivity;
import com.zalmeno.widget.TabBarActivity;

import unnamed.ActivityTracker;
import unnamed.AdLoaderTask;
import unnamed.FileStorage;

public class CatalogActivity extends TabBarActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BookApp app = (BookApp) getApplication();
		// The task is created here and used by onPause, onResume and onDestroy, which rely on
		// onCreate having set it.
		adLoaderTask = new AdLoaderTask(this,this.bottomBar, app.getSearchSettings()
				.getConfig(), "starbooks");
		adLoaderTask.execute();
		
		// The locale is applied before any tab labels are read with getString.
		FileStorage.setAppLocale(this,app.getLocale());

		Intent catalog = new Intent(this, VCActivity.class);
		catalog.putExtra("lt.ibook.extra.vc", "CatalogNav");
			addTab(getString(R.string.tab_catalog),
					R.drawable.tab_catalog, R.drawable.tab_catalog_selected,catalog);

		Intent myCatalog = new Intent(this, VCActivity.class);
		myCatalog.putExtra("lt.ibook.extra.vc", "MyCatalogNav");
			addTab(getString(R.string.tab_my_catalogs),
					R.drawable.tab_my_catalogs, R.drawable.tab_my_catalogs_selected,myCatalog);

		Intent search = new Intent(this, VCActivity.class);
		search.putExtra("lt.ibook.extra.vc", "NavScreen");
		search.putExtra("lt.ibook.extra.vc.arg1", "SearchBooks");
			addTab(getString(R.string.tab_search), 
					R.drawable.tab_search,R.drawable.tab_search_selected,search);
		// Builds the tab bar only once every addTab call above has registered its tab.
		buildTabs();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		ActivityTracker.trackPause(this);
		adLoaderTask.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		ActivityTracker.trackResume(this);
		adLoaderTask.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		adLoaderTask.onDestroy();
	}

	AdLoaderTask adLoaderTask;
	
}
