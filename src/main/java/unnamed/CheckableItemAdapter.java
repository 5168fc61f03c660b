/*
 * Feeds the panel's bookmarks list to a ListView, one row per bookmark. Each row shows the
 * bookmark's name and the book title for its file index with a percentage progress. In edit mode
 * it also shows a checkbox reflecting the bookmark's tag. Rows are recycled, so every bind resets
 * all three fields.
 */
package unnamed;

import com.zalmeno.ibook.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.MessageFormat;

class CheckableItemAdapter extends BaseAdapter {
  final BookmarkListScreen panel;
  private LayoutInflater inflater;

  public CheckableItemAdapter(final BookmarkListScreen panel, Context context) {
    this.panel = panel;
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  public int getCount() {
    return panel.bookmarks.size();
  }

  public Object getItem(int pos) {
    return panel.bookmarks.get(pos);
  }

  public long getItemId(int pos) {
    return pos;
  }

  public View getView(final int pos, View convertView, ViewGroup parent) {
    Bookmark item = (Bookmark) getItem(pos);
    if (convertView == null) {
      // The click listener is attached only when a row is inflated; recycled rows keep it and rely
      // on the position tag set below to find their bookmark.
      convertView = inflater.inflate(R.layout.bookmark_item, parent, false);
      CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.bookmark_checkbox);
      checkBox.setOnClickListener(new CheckBoxClickListener(this));
    }

    TextView nameTxt = (TextView) convertView.findViewById(R.id.bookmark_name);
    nameTxt.setText(item.name);

    TextView bookAndProgressTxt = (TextView) convertView.findViewById(R.id.bookmark_progress);
    // Index 0 is the title and index 1 is the position as a percent with up to two decimals, e.g.
    // 0.5 becomes "50%" and 0.1234 becomes "12.34%".
    Object[] params =
        new Object[] {panel.bookInfo.getTitleAt(item.fileIndex),
            new DecimalFormat("#.##%").format(item.position)};
    MessageFormat format = new MessageFormat(panel.activity.getString(R.string.ttx_bkm_format));
    bookAndProgressTxt.setText(format.format(params));

    CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.bookmark_checkbox);
    if (panel.isEditMode()) {
      checkBox.setVisibility(View.VISIBLE);
      boolean checked = false;
      // A bookmark that was never toggled has a null tag and shows unchecked.
      if (item.tag != null) {
        checked = (Boolean) item.tag;
      }
      checkBox.setChecked(checked);
      checkBox.setTag(new Integer(pos));
    } else {
      checkBox.setVisibility(View.GONE);
    }

    return convertView;
  }
}
