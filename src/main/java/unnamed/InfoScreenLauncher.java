/*
 * Starts VCActivity with the extra key naming the Info screen, so the about page opens above the
 * host activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.zalmeno.ibook.util.VCActivity;

/** The shelf menu's "about": opens the info screen (VCActivity "Info"). */
public final class InfoScreenLauncher {
	public static void launch(Activity host) {
		Intent intent = new Intent(host, VCActivity.class);
		intent.putExtra("lt.ibook.extra.vc", "Info");
		host.startActivity(intent);
	}
}
