package unnamed;

import java.util.TimerTask;

class RotationTask extends TimerTask {
	final AdView2 adView;
	RotationTask(AdView2 adView) {
		this.adView = adView;
	}
	
    @Override
    public void run() {
        // TimerTask runs off the UI thread, so the view work is handed to timerHandler.
        adView.timerHandler.sendEmptyMessage(0);
    }
}
