/*
 * Closes the contents overlay, then asks the viewer to open the tapped entry. The entry's id, path
 * and fragment are packed into an otherwise empty Intent under the keys id, path and fid.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class TocItemClickListener implements AdapterView.OnItemClickListener {
	final TableOfContents dialog;

	TocItemClickListener(TableOfContents dialog) {
		this.dialog = dialog;
	}

	public void onItemClick(final AdapterView parent, final View view, final int position,
			final long id) {
		dialog.viewer.detachOverlay(dialog);
		TocRow item = (TocRow) dialog.tocAdapter.getItem(position);

		Bundle bundle = new Bundle();
		bundle.putString("id", item.id);
		bundle.putString("path", item.path);
		bundle.putString("fid", item.fragment);

		Intent intent = new Intent();
		intent.putExtras(bundle);
		dialog.viewer.openFromIntent(intent);
	}
}
