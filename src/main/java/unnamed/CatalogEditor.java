/*
 * Screen for adding or editing a catalog entry made of a name and a URL. The static starters
 * launch the hosting activity for a result, with optional extras. initViews reads those extras
 * back, prefills the fields, forces the keyboard open and wires listeners that end the screen
 * through finishWithResult. A catalog id of zero or more means edit mode, and -1 means add mode.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.zalmeno.ibook.BookApp;
import com.zalmeno.ibook.R;
import com.zalmeno.ibook.util.VCActivity;

public class CatalogEditor extends BaseScreen {

	BookApp app;
	EditText nameEdit;
	EditText urlEdit;
	private Button cancelButton;
	Button saveButton;
	/**
	 * Stays -1 unless the launching intent carried an id. SaveClickListener reads it to choose
	 * between keeping the id and saving with -1.
	 */
	int catalogId = -1;

	public CatalogEditor(Activity host) {
		super(host);
	}

	@Override
	public void initViews(Bundle savedState) {
		app =  ((BookApp) activity.getApplication());
		rootView = inflateLayout(R.layout.catalog_editor);
		nameEdit = (EditText) rootView.findViewById(R.id.catalog_name_edit);
		urlEdit = (EditText) rootView.findViewById(R.id.catalog_url_edit);

		String name = activity.getIntent().getStringExtra("lt.cat.name");
		String url = activity.getIntent().getStringExtra("lt.cat.url");
		catalogId = activity.getIntent().getIntExtra("lt.cat.id", -1);
		if (name != null) {
			nameEdit.setText(name);
		}
		if (url != null) {
			urlEdit.setText(url);
		}

		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(nameEdit, 0);
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
		cancelButton = (Button) rootView.findViewById(R.id.cancel_button);
		saveButton = (Button) rootView.findViewById(R.id.save_button);
		// The save button starts visible only in edit mode. In add mode it starts invisible, while
		// the text watcher is attached to both fields.
		if (catalogId >= 0) {
			saveButton.setVisibility(View.VISIBLE);
		} else {
			saveButton.setVisibility(View.INVISIBLE);
		}
		bindListeners();
	}

	void finishWithResult(boolean cancel) {
		// The result intent carries no extras, so the caller learns only whether the screen was
		// saved or cancelled.
		final Intent data = new Intent();
		if (cancel) {
			activity.setResult(Activity.RESULT_CANCELED, data);
		} else {
			activity.setResult(Activity.RESULT_OK, data);
		}
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// The keyboard was forced open in initViews, so it is hidden explicitly before
			// finishing.
			imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
		}
		activity.finish();
	}

	private void bindListeners() {
		final InputTextWatcher watcher = new InputTextWatcher(this);
		nameEdit.addTextChangedListener(watcher);
		urlEdit.addTextChangedListener(watcher);
		cancelButton.setOnClickListener(new CancelClickListener(this));
		saveButton.setOnClickListener(new SaveClickListener(this));
	}

	public static void startAddCatalog(Activity activity) {
		final Intent intent = new Intent(activity, VCActivity.class);
		// No id extra is added, so initViews falls back to -1 and treats the screen as adding a
		// new catalog.
		intent.putExtra("lt.ibook.extra.vc", "AddCatalog");
		activity.startActivityForResult(intent, 0);
	}

	public static void startEditCatalog(Activity activity, CatalogSource catalog) {
		final Intent intent = new Intent(activity, VCActivity.class);
		intent.putExtra("lt.ibook.extra.vc", "AddCatalog");
		intent.putExtra("lt.cat.name", catalog.name);
		intent.putExtra("lt.cat.url", catalog.url);
		intent.putExtra("lt.cat.id", catalog.id);
		activity.startActivityForResult(intent, 0);
	}
}
