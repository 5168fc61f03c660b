/*
 * Click handler that ends the catalog editor with a cancelled result.
 */
package unnamed;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final CatalogEditor owner;

	CancelClickListener(CatalogEditor owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.finishWithResult(true);
	}
}
