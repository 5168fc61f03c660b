/*
 * open starts a VCActivity whose extras name the screen to show and its one argument. find takes
 * the first child of the activity's content view as the navigator, then searches only its last
 * child, the screen on top, for the id, so screens underneath it are never matched.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.zalmeno.ibook.util.VCActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Test helper: opens VCActivity screens and finds views of the screen on top of its navigator. */
final class ScreenViews {
	static ActivityController<VCActivity> open(String tag, String arg) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VCActivity.class);
		intent.putExtra("lt.ibook.extra.vc", tag);
		intent.putExtra("lt.ibook.extra.vc.arg1", arg);
		return Robolectric.buildActivity(VCActivity.class, intent).setup();
	}

	static View find(Activity a, int id) {
		ViewGroup nav = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		return nav.getChildAt(nav.getChildCount() - 1).findViewById(id);
	}
}
