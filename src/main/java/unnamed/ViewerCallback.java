package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.zalmeno.ibook.viewer.ViewerActivity;

public class ViewerCallback extends BaseScreen {
	final ViewerActivity viewer;

	public ViewerCallback(ViewerActivity viewer, Activity activity, View rootView) {
		super(activity);
		this.viewer = viewer;
		this.rootView = rootView;
	}

	public void initViews(Bundle savedInstanceState) {

	}
}
