/*
 * Advances the flipper by one creative per message. Past the last creative it wraps to 0 when loop
 * is set; otherwise it cancels the timer and stays put. E.g. with count 3, index 2 goes to 0 or
 * stops.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class RotationHandler extends Handler {
	final CreativeFlipper adView;
	RotationHandler(CreativeFlipper adView) {
		this.adView = adView;
	}
	@Override
    public void handleMessage(Message msg) {
    	int nextIndex = adView.index +1;
    	if (nextIndex >= adView.count) {
    		if (adView.loop) {
    			nextIndex = 0;
    		}
    		else {
    			adView.timer.cancel();
    			return;
    		}
    	}
    	adView.index = nextIndex;
        adView.showNext();
    }
}
