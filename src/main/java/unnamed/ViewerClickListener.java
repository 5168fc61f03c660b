package unnamed;

import android.view.View;

import com.zalmeno.ibook.viewer.ViewerActivity;

public class ViewerClickListener implements View.OnClickListener {
	final ViewerActivity viewer;

	public ViewerClickListener(ViewerActivity viewer) {
		this.viewer = viewer;
	}

	public void onClick(View view) {
		viewer.openTableOfContents();
	}
}
