package unnamed;

import android.os.Handler;
import android.os.Message;

import cn.velnorex.normal.MyAppActivity;

/** Message 1 (two minutes after an install prompt): stops watching for the installed package. */
public class PackageReceiverTimeoutHandler extends Handler {
	private final MyAppActivity activity;

	public PackageReceiverTimeoutHandler(MyAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1 && activity.packageReceiver != null) {
			activity.unregisterReceiver(activity.packageReceiver);
			activity.packageReceiver = null;
		}
	}
}
