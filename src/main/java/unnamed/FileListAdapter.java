/*
 * Presents the chooser's files and folders lists as one list, files first. It reads the screen's
 * lists live on every call, so loadDirectory replaces them before notifying. Two view types keep
 * file rows and folder rows from recycling into each other's layout.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmeno.ibook.R;

import java.io.File;

class FileListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	final FileChooserScreen screen;

	public FileListAdapter(FileChooserScreen screen, Context context) {
		super();
		this.screen = screen;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Must match the number of distinct values getItemViewType returns.
	 */
	public int getViewTypeCount() {
		return 2;
	}
	
	public int getItemViewType(int position) {
		int size = screen.files.size();
		// Example: 3 files and 2 folders give type 0 for positions 0 to 2 and type 1 for 3 and 4.
		return ( size > 0 && position < size ) ? 0 : 1;
	}

	public int getCount() {
		return screen.files.size() + screen.folders.size();
	}

	public Object getItem(int position) {
		int size = screen.files.size();
		// Positions past the files index into folders: with 3 files, position 4 is folders.get(1).
		return ( size > 0 && position < size ) ? screen.files.get(position) : screen.folders.get(position - size);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		File file = (File) getItem(position);
		if (file.isDirectory()) {
			return createDirView(file, convertView, parent);
		}
		else {
			return createFileView(file, convertView, parent);
		}
	}

	private View createDirView(File file, View convertView, ViewGroup parent) {
		FileViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dir_list_item, parent, false);
			viewHolder = new FileViewHolder();
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.file_name);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (FileViewHolder) convertView.getTag();
		}
		// The holder keeps the File so the click listener can tell what the row shows.
		viewHolder.file = file;
		viewHolder.nameView.setText(file.getName());
		return convertView;
	}

	private View createFileView(File file, View convertView, ViewGroup parent) {
		FileViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.file_list_item, parent, false);
			viewHolder = new FileViewHolder();
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.file_name);
			viewHolder.detailView = (TextView) convertView.findViewById(R.id.file_detail);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (FileViewHolder) convertView.getTag();
		}
		
		viewHolder.file = file;
		viewHolder.nameView.setText(file.getName());
		
		// The detail line is the size, a comma, then the modification time, each formatted by
		// Utils.
		StringBuilder details = new StringBuilder(32);
		long fileSize = file.length();
		long lastModified = file.lastModified();
		details.append(Utils.formatSize(fileSize));
		details.append(", ");
		details.append(Utils.formatDate(lastModified));
		viewHolder.detailView.setText(details.toString());
		
		return convertView;
	}
}
