/*
 * Screen listing the saved catalog sources from the app database, with cancel and add buttons.
 * initViews must run first, since it sets app, rootView, the buttons and listView. items is
 * reloaded from the database after an add returns RESULT_OK and after a delete, and the adapter is
 * notified each time.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;

import com.zalmeno.ibook.BookApp;
import com.zalmeno.ibook.R;
import com.zalmeno.ibook.util.VCActivity;

import java.util.ArrayList;
import java.util.List;

public class ItemPickerController extends BaseScreen {
    private Button cancelButton;
    private Button addButton;
    private ListView listView;
    SourceListAdapter adapter;
    VCActivity host;
    List items;
    ScreenNavigator session;
    BookApp app;

	public ItemPickerController(Activity activity, ScreenNavigator session) {
		super(activity);
		host = (VCActivity)activity;
		this.session = session;
		// An empty list until initViews loads the real one.
		items = new ArrayList(0);
	}

	public void initViews(Bundle savedInstanceState) {
		app = (BookApp) activity.getApplication();

		rootView = inflateLayout(R.layout.catalog_picker);

		cancelButton = (Button) rootView.findViewById(R.id.catalogpicker_cancel);
		addButton = (Button) rootView.findViewById(R.id.catalogpicker_add);
		bindButtons();

		listView = (ListView) rootView.findViewById(R.id.catalogpicker_list);
		loadItems();
		bindList();
	}

	private void loadItems() {
		// A null result becomes an empty list, so the adapter never sees null.
		items = CatalogSource.loadAll(app.getDatabase());
		if(items == null)
			items = new ArrayList(0);
	}

	public void onShow() {
	}

    private void bindButtons() {
        cancelButton.setOnClickListener(new CatalogPickerCancelClickListener(this));
        addButton.setOnClickListener(new AddCatalogClickListener(this));
    }

    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        // The listener is cleared first, so each request's result is handled once.
        host.setResultListener(null);
        if(resultCode != Activity.RESULT_CANCELED) {
            if(resultCode == Activity.RESULT_OK) {
                loadItems();
                // Builds the adapter if it is missing and reattaches it if the list holds a
                // different one, before notifying.
                if(adapter == null)
                    bindList();
                if(adapter != listView.getAdapter())
                    listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void bindList() {
        adapter = new SourceListAdapter(this, activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new SourceItemClickListener(this));
        listView.setOnItemLongClickListener(new SourceItemLongClickListener(this));
    }

    /**
     * Deletes by id, then reloads the whole list rather than removing the single item.
     */
    void deleteSource(CatalogSource item) {
        CatalogSource.deleteById(app.getDatabase(), item.id);
        loadItems();
        adapter.notifyDataSetChanged();
    }

}
