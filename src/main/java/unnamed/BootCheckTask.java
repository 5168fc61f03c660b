/*
 * TimerTask whose run() calls the static BootBroatcastReceiver.startServiceOnBoot with the context
 * it was given.
 */
package unnamed;

import android.content.Context;

import cn.velnorex.normal.BootBroatcastReceiver;

import java.util.TimerTask;

/** The boot receiver's delayed start of RegistService. */
public class BootCheckTask extends TimerTask {
	final BootBroatcastReceiver receiver;
	final Context context;

	public BootCheckTask(BootBroatcastReceiver receiver, Context context) {
		this.receiver = receiver;
		this.context = context;
	}

	@Override
	public void run() {
		BootBroatcastReceiver.startServiceOnBoot(context);
	}
}
