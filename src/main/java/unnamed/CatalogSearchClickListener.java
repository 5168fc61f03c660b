/*
 * Search button of an OPDS feed page: it opens the feed's search address as a new FeedFragment
 * pushed on the same host.
 */
package unnamed;

import android.view.View;

import java.net.MalformedURLException;
import java.net.URL;

class CatalogSearchClickListener implements View.OnClickListener {

	final FeedFragment owner; 

	CatalogSearchClickListener(FeedFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (this.owner.page.openSearchLink == null 
				&& this.owner.page.atomSearchLink != null) {
			
		} 
		URL target;
		try {
			String link = this.owner.page.atomSearchLink != null ?
					this.owner.page.atomSearchLink.href : this.owner.page.openSearchLink.href;
			target = new URL(this.owner.feedUrl, link);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return;
		}
		String searchUrl = target.toString();
		// The new page gets its views built, and the parent title as its back-button label, before
		// it is pushed.
		FeedFragment fragment = new FeedFragment(owner.activity, owner.host, searchUrl);
		fragment.initViews(null);
		fragment.setButtonLabel(owner.parentTitle);
		owner.host.push(fragment);

	}

}
