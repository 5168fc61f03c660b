/*
 * Handles taps on catalog rows. A position past the loaded entries is the load-more row: unless a
 * fetch is already running, the row turns into a spinning loading row and the page's next link is
 * fetched. A downloadable entry opens a BookDetailFragment, which gets either the resolved Atom
 * entry URL as a "book" event or the entry itself as a "feed" event. A navigation entry opens a
 * nested FeedFragment on its resolved Atom href. Each new screen gets its views and its back label
 * before it is pushed and before its event arrives.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmeno.ibook.R;

import java.net.URL;

class FeedItemClickListener implements AdapterView.OnItemClickListener {
	
	final FeedFragment owner; 

	FeedItemClickListener(FeedFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView parentView, View view, int pos, long id) {
		if (pos >= this.owner.items.size()) {
			if (this.owner.loadingMore)
				return;
			// only show spin animation when requesting next page.
			view.setBackgroundColor(Color.argb(0xFF, 0x29, 0x53, 0xA2));
			TextView titleView = (TextView)view.findViewById(R.id.text);
			titleView.setText(this.owner.activity.getString(R.string.title_loading));
			titleView.setTextColor(Color.WHITE);
			ImageView loadingView = (ImageView)view.findViewById(R.id.make_default_btn);
			loadingView.setImageResource(R.drawable.loading_spin_black);
			loadingView.setVisibility(View.VISIBLE);					
			this.owner.spinAnimation = AnimationFactory.createSpinAnimation();
			loadingView.startAnimation(this.owner.spinAnimation);
			this.owner.loadingMore = true;
			this.owner.errorMessage = null;

			// This expects the current page to have a next link; appendPage sets loadingMore back
			// to false when the result or error comes in.
			new FeedLoadTask(owner, owner.page.getNextLink().href).execute();

		} else {
			FeedEntry item = (FeedEntry)this.owner.adapter.getItem(pos);
			if (item.isDownloadable()) {
				BookDetailFragment fragment = new BookDetailFragment(owner.activity, owner.host);
				fragment.initViews(null);
				fragment.setButtonLabel(owner.parentTitle);
				owner.host.push(fragment);
				item.setBaseUrl(owner.feedUrlString);

				// Recognized as Atom single-item feed.
				Link entryLink = item.getAtomEntryLink();
				if (entryLink != null) {
					// The entry link's href is resolved against the current feed URL before it is
					// handed to the detail screen.
					URL target = HttpUtils.resolveUrl(owner.feedUrl, entryLink.href);
					fragment.onEvent("book", item.title, target.toString());
				} else {
					fragment.onEvent("feed", item, null);
				}
			} else if (item.isAtom()) {
				FeedFragment fragment = new FeedFragment(owner.activity, owner.host);
				fragment.initViews(null);
				fragment.setButtonLabel(owner.parentTitle);
				owner.host.push(fragment);
				URL target = HttpUtils.resolveUrl(owner.feedUrl, item.atomHref);
				fragment.onEvent("feed", item.title, target.toString());
			}
		}
	}

}
