package unnamed;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
	final AdView2 adView;
	RefreshHandler(AdView2 adView) {
		this.adView = adView;
	}
	@Override
    public void handleMessage(Message msg) {
    	// Any message triggers refresh on the thread that owns this handler.
    	adView.refresh();
    }
}
