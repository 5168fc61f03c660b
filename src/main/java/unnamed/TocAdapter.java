/*
 * Lists the book's table-of-contents rows, indenting each by its depth and marking the row whose
 * id matches the current chapter. The entry list reference, current chapter and marker bitmap are
 * all obtained once in the constructor and reused for every row.
 */
package unnamed;

import com.zalmeno.ibook.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

class TocAdapter extends BaseAdapter {
	final TableOfContents owner;
	Bitmap currentIndicator;
	private LayoutInflater inflater;
	List items;
	TocEntry currentChapter;

	public TocAdapter(TableOfContents owner, Context context) {
		this.owner = owner;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		items = owner.book.listEntries();
		currentChapter = owner.currentChapter;
		currentIndicator
				= BitmapFactory.decodeResource(context.getResources(), R.drawable.current_entry);
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int pos) {
		return items.get(pos);
	}

	public long getItemId(int pos) {
		return pos;
	}

	public View getView(int pos, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.toc_item, parent, false);
		}

		TextView titleTxt = (TextView) convertView.findViewById(R.id.toc_title);
		TocRow item = (TocRow) items.get(pos);
		// Left padding is depth * 2 px, e.g. depth 3 indents 6 px.
		titleTxt.setPadding(item.depth * 2, 0, 0, 0);
		titleTxt.setText(item.title);

		ImageView currentMark = ((ImageView) convertView.findViewById(R.id.toc_currentmark));
		// Clearing the image for non-matching rows matters because recycled views may still carry
		// the marker; a null currentChapter marks nothing.
		currentMark.setImageBitmap(currentChapter != null && currentChapter.getId().equals(item.id)
				? currentIndicator : null);

		return convertView;
	}
}
