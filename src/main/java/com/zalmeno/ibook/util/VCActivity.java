/*
 * Hosts one BaseScreen chosen by the string extra "lt.ibook.extra.vc" and relays the activity's
 * lifecycle, Back key, results and messages to it. onCreate applies the application's locale,
 * builds the screen, then calls initViews before taking its root view as content. Lifecycle names
 * shift on the way: onStart calls the screen's onCreate, onRestart its onResume, onResume its
 * onShow, onPause its onHide and onStop its onPause.
 */
package com.zalmeno.ibook.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.zalmeno.ibook.BookApp;

import unnamed.AddBookmarkScreen;
import unnamed.BaseScreen;
import unnamed.CatalogEditor;
import unnamed.FileStorage;
import unnamed.ImportScreen;
import unnamed.InfoScreen;
import unnamed.MainFragment;
import unnamed.NavScreen;
import unnamed.PickerController;
import unnamed.SettingsLauncher;

public final class VCActivity extends Activity {

	private BaseScreen screen;
	private BaseScreen resultListener;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FileStorage.setAppLocale(this, ((BookApp)this.getApplication()).getLocale());
		Intent intent = getIntent();
		String tag = intent.getStringExtra("lt.ibook.extra.vc");

		if (screen != null) {
			screen.onDestroy();
		}

		// Tags are matched exactly; "NavScreen" is the only one that also reads the extra
		// "lt.ibook.extra.vc.arg1" and passes it on.
		if ("AddBookmark".equals(tag)) {
			screen = new AddBookmarkScreen(this);
		} else if ("CatalogNav".equals(tag)) {
			screen = new MainFragment(this);
		} else if ("MyCatalogNav".equals(tag)) {
			screen = new PickerController(this);
		} else if ("AddCatalog".equals(tag)) {
			screen = new CatalogEditor(this);
		} else if ("Import".equals(tag)) {
			screen = new ImportScreen(this);
		} else if ("Info".equals(tag)) {
			screen = new InfoScreen(this);
		} else if ("BookViewSetting".equals(tag)) {
			screen = new SettingsLauncher(this);
		} else if ("NavScreen".equals(tag)) {
			String arg = intent.getStringExtra("lt.ibook.extra.vc.arg1");
			screen = new NavScreen(this, arg);
		}

		screen.initViews(savedInstanceState);
		setContentView(screen.getRootView());
	}

	public void onStart() {
		super.onStart();
		screen.onCreate();
	}

	public void onRestart() {
		super.onRestart();
		screen.onResume();
	}

	public void onResume() {
		super.onResume();
		screen.onShow();
	}

	public void onPause() {
		super.onPause();
		screen.onHide();
	}

	public void onStop() {
		super.onStop();
		screen.onPause();
	}

	public void onDestroy() {
		super.onDestroy();
		screen.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A screen returns true to consume Back; otherwise the default key handling runs.
			if (screen.onBackPressed()) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	} 
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go to the screen registered through setResultListener, not to screen, and are
		// dropped when none is set.
		if (resultListener != null) {
			resultListener.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	public void setResultListener(BaseScreen resultListener) {
		this.resultListener = resultListener;
	}
	
	/**
	 * Passes action, source and argument unchanged to the current screen's onEvent.
	 */
	public void dispatchMessage(String action, Object src, Object arg) {
		screen.onEvent(action, src, arg);
	}
}
