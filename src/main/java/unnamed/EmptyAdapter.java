/*
 * Adapts one fixed message to a list, so a list with nothing else to show can display a single
 * centered line instead of staying blank.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * A list of one untagged row that shows a message (an empty directory, no bookmarks).
 */
public class EmptyAdapter extends BaseAdapter {
	private final Context context;
	private final String message;

	public EmptyAdapter(Context context, String message) {
		this.context = context;
		this.message = message;
	}

	public int getCount() {
		// Always one row, whatever the message, so the list never reports itself as empty.
		return 1;
	}

	public Object getItem(int position) {
		return message;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view keeps the gravity and padding it got when first made; only its text is
		// replaced.
		TextView text = (TextView) convertView;
		if (text == null) {
			text = new TextView(context);
			text.setGravity(Gravity.CENTER);
			text.setPadding(20, 40, 20, 40);
		}
		text.setText(message);
		return text;
	}
}
