/*
 * Handles taps in the chooser list: an image file opens a CoverScreen preview, while a folder is
 * entered after saving the current directory to history and labelling the up button with it.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

class FileItemClickListener implements AdapterView.OnItemClickListener {
	final FileChooserScreen screen;

	FileItemClickListener(FileChooserScreen screen) {
		this.screen = screen;
	}

	public void onItemClick(AdapterView parent, View view,
			int position, long id) {
		FileViewHolder viewHolder = (FileViewHolder) view.getTag();
		// Views without a FileViewHolder tag are ignored.
		if (viewHolder != null) {
			File file = viewHolder.file;
			if (file.isFile()) {
				CoverScreen coverScreen = new CoverScreen(screen.activity, screen.listener, file);
				coverScreen.initViews(null);
				screen.listener.push(coverScreen);
			}
			else {
				screen.history.push(screen.currentDir);
				screen.upButton.setText(screen.currentDir.getName());
				screen.loadDirectory(viewHolder.file);
			}
		}
	}
}
