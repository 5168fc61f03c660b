/*
 * Starts VCActivity with the extra key naming the Import screen, so the import list opens above
 * the host activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.zalmeno.ibook.util.VCActivity;

/** The shelf menu's "data sync": opens the import screen (VCActivity "Import"). */
public final class ImportOpener {
	public static void open(Activity host) {
		Intent intent = new Intent(host, VCActivity.class);
		intent.putExtra("lt.ibook.extra.vc", "Import");
		host.startActivity(intent);
	}
}
