/*
 * Handler that calls refresh() on its flipper for every message, whatever the message holds.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
	final CreativeFlipper adView;
	RefreshHandler(CreativeFlipper adView) {
		this.adView = adView;
	}
	@Override
    public void handleMessage(Message msg) {
    	adView.refresh();
    }
}
