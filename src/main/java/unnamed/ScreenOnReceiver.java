package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.velnorex.normal.RegistService;

/** RegistService's receiver for the screen turning on. */
public class ScreenOnReceiver extends BroadcastReceiver {
	final RegistService service;

	public ScreenOnReceiver(RegistService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("RegistService", "screen on: " + intent.getAction());
	}
}
