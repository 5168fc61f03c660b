/*
 * A TimerTask that, on each tick, calls showAd on the CaseeAdView it was given, from the Timer's
 * own thread.
 */
package cn.evranex.adsdk;

import java.util.TimerTask;

/** Fetches and shows the next ad on every tick of CaseeAdView's refresh timer. */
class AdRefreshTimerTask extends TimerTask {
	private final CaseeAdView view;

	AdRefreshTimerTask(CaseeAdView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.showAd();
	}
}
