/*
 * Intercepts every link tapped in the detail WebView. The URL is matched exactly against the
 * entry's link hrefs. An Atom feed link pushes a new FeedFragment that loads that URL, with the
 * detail title as its back label. Returning true always keeps the WebView from navigating, so any
 * other link, text/html included, does nothing.
 */
package unnamed;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.List;

final class LinkWebViewClient extends WebViewClient {
	
	final BookDetailFragment owner;

	LinkWebViewClient(BookDetailFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		AppLog.logDebug("a link is clicked in webview: " + url);
		Link clickedLink = null;
		for (Link link : (List<Link>) this.owner.entry.getLinks()) {
			if (url.equals(link.href)) {
				clickedLink = link;
				break;
			}
		}

		if (clickedLink != null) {
			if (clickedLink.type.startsWith("application/atom+xml")) {
				FeedFragment fragment = new FeedFragment(owner.activity, owner.listener);
				fragment.initViews(null);
				fragment.setButtonLabel(this.owner.feedTitle);
				this.owner.listener.push(fragment);
				fragment.onEvent("feed", clickedLink.title, url);
			} else if (clickedLink.type.startsWith("text/html")) {
			}
		}
		return true;
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	}

	@Override
	public void onPageFinished(WebView view, String url) {
	}
	
}
