/*
 * Writes the text of each JavaScript alert from the detail page's WebView to the debug log and
 * confirms it at once, so no dialog is shown.
 */
package unnamed;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class AlertChromeClient extends WebChromeClient {
	
	final BookDetailFragment owner;

	AlertChromeClient(BookDetailFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		AppLog.logDebug(message);
		result.confirm();
		return true;
	}
	
}
