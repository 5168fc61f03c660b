/*
 * On confirm, sends the stored url to any app that can view it, started from the activity reached
 * through the owning web view client's view.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

/**
 * Yes in the external-link dialog: opens the url outside the reader.
 */
class ExternalLinkListener extends DialogCallback {
	final BookWebViewClient owner;
	private final String url;

	ExternalLinkListener(BookWebViewClient owner, String url) {
		this.owner = owner;
		this.url = url;
	}

	public void onConfirm() {
		owner.view.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
