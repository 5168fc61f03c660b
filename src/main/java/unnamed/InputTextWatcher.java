/*
 * Attached to the editor's text fields; after every edit it rechecks both fields, not just the one
 * that changed.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the editor's Save button only while both the name and the address are filled in.
 */
class InputTextWatcher implements TextWatcher {
	final CatalogEditor owner;

	InputTextWatcher(CatalogEditor owner) {
		this.owner = owner;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		boolean filled = !Utils.isBlank(owner.nameEdit.getText().toString())
				&& !Utils.isBlank(owner.urlEdit.getText().toString());
		// INVISIBLE keeps the button's space in the layout, so the form does not shift as the
		// button comes and goes.
		owner.saveButton.setVisibility(filled ? View.VISIBLE : View.INVISIBLE);
	}
}
