/*
 * Inflates the info layout, sets the app name, and fills the version line from the package
 * manager's versionName for this package.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.zalmeno.ibook.R;

/** The About screen: the app's name and version. */
public class InfoScreen extends BaseScreen {

	public InfoScreen(Activity activity) {
		super(activity);
	}

	@Override
	public void initViews(Bundle savedState) {
		rootView = inflateLayout(R.layout.info_screen);
		((TextView) rootView.findViewById(R.id.info_name)).setText(R.string.app_name);
		// Starts empty so the version line still shows, without a number, when the lookup fails.
		String version = "";
		try {
			version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			AppLog.logDebugWithError("no package info", e);
		}
		((TextView) rootView.findViewById(R.id.info_version)).setText(
				activity.getString(R.string.info_version, version));
	}
}
