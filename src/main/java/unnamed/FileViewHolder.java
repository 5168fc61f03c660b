/*
 * Row views and the File shown; detailView is unset for folders.
 */
package unnamed;

import android.widget.TextView;

import java.io.File;

class FileViewHolder {

	File file;
	TextView nameView;
	TextView detailView;

	FileViewHolder() {
	}
}
