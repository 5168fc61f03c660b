/*
 * A BaseScreen bound to a ViewerActivity: the constructor keeps the viewer and sets the inherited
 * rootView, while initViews does nothing with the saved state.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.zalmeno.ibook.viewer.ViewerActivity;

public class ViewerScreen extends BaseScreen {
	final ViewerActivity viewer;

	public ViewerScreen(ViewerActivity viewer, Activity activity, View rootView) {
		super(activity);
		this.viewer = viewer;
		this.rootView = rootView;
	}

	public void initViews(Bundle savedInstanceState) {

	}
}
