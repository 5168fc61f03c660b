/*
 * Launch screen that shows the splash layout, caches the application's shared file store, logs its
 * caller and at once opens the shelf screen.
 */
package com.zalmeno.ibook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalmeno.ibook.shelf.ShelfActivity;

import unnamed.CallerLog;
import unnamed.FileStorage;

public class BookActivity extends Activity {

    /**
     * Caches the application object and its store; onCreate runs this before anything else it
     * does.
     */
    private void initStore() {
        app = (BookApp) getApplication();
        this.store = app.store;
    }

    BookApp app;

    FileStorage store;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initStore();
        setContentView(R.layout.splash);

        CallerLog.logCaller();

        // The shelf starts straight from onCreate, so the splash stays visible only until the
        // shelf screen appears.
        openShelf();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void openShelf() {
        startActivity(new Intent(this, ShelfActivity.class));
    }

}
