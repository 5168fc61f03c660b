/*
 * Validates the editor's fields, adds a scheme to the URL if it lacks one and saves the catalog,
 * then finishes the editor with an OK result.
 */
package unnamed;

import android.view.View;

class SaveClickListener implements View.OnClickListener {
	final CatalogEditor owner;

	SaveClickListener(CatalogEditor owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		String name = owner.nameEdit.getText().toString();
		String url = owner.urlEdit.getText().toString();
		// A blank name or URL ignores the click and leaves the editor open.
		if (Utils.isBlank(name) || Utils.isBlank(url))
			return;
		if (!url.startsWith("http"))
			url = "http://" + url;
		if (owner.catalogId >= 0) {
			CatalogSource cat = new CatalogSource(owner.catalogId,name, url);
			cat.save(owner.app.getDatabase());
			owner.finishWithResult(false);
		} else {
			CatalogSource cat = new CatalogSource(-1,name, url);
			cat.save(owner.app.getDatabase());
			owner.finishWithResult(false);
		}
	}
}
