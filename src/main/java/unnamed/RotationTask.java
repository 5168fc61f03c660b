/*
 * Timer task that only posts an empty message to timerHandler, so the rotation runs on that
 * handler's thread.
 */
package unnamed;

import java.util.TimerTask;

class RotationTask extends TimerTask {
	final CreativeFlipper adView;
	RotationTask(CreativeFlipper adView) {
		this.adView = adView;
	}
	
    @Override
    public void run() {
        adView.timerHandler.sendEmptyMessage(0);
    }
}
