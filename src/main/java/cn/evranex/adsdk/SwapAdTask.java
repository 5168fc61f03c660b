/*
 * Runs on the UI thread once a new ad is ready. It builds an AdContentView for the view's
 * currentAd, adds it on top of the old one, records it as the current content and hands both views
 * to CaseeAdView.swapAds.
 */
package cn.evranex.adsdk;

import android.widget.RelativeLayout;

/** Runs on the UI thread after a fetch: adds a view for the new ad and swaps it in with an animation. */
class SwapAdTask implements Runnable {
	private final CaseeAdView.AdFetchThread thread;

	SwapAdTask(CaseeAdView.AdFetchThread thread) {
		this.thread = thread;
	}

	public void run() {
		CaseeAdView view = thread.adView;
		AdContentView last = view.contentView;
		// currentAd must already hold the fetched ad when this runs.
		AdContentView current = new AdContentView(view.getContext(), view.currentAd, view);
		view.addView(current, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		// contentView is updated before swapAds, so the next swap takes this view as its old one.
		view.contentView = current;
		CaseeAdView.swapAds(view, last, current);
	}
}
