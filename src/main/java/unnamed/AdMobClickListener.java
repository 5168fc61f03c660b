/*
 * Click listener for the AdMob widget that, on every click, calls a(...) with the flipper's
 * mobclixAdView on each non-null listener in that view's n list.
 */
package unnamed;

import android.view.View;

import com.mobclix.android.sdk.MobclixAdViewListener;

class AdMobClickListener implements View.OnClickListener {
	final AdMobCreative creative;
	AdMobClickListener(AdMobCreative creative) {
		this.creative = creative;
	}
	@Override
	public void onClick(View v) {
		for (MobclixAdViewListener lstnr : creative.flipper.mobclixAdView.n) {
        	if(lstnr != null) { lstnr.a(creative.flipper.mobclixAdView); }
	    }
	}
}
