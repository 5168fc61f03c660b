/*
 * Marks every bookmark selected by setting its tag to true and sets the selected count to the list
 * size. It then notifies the adapter so visible checkboxes are rebound checked.
 */
package unnamed;

import android.view.View;

import java.util.Iterator;

class SelectAllClickListener implements View.OnClickListener {
  final BookmarkListScreen panel;

  SelectAllClickListener(BookmarkListScreen panel) {
    this.panel = panel;
  }

  public void onClick(View v) {
    for (Iterator it = panel.bookmarks.iterator(); it.hasNext();) {
      Bookmark bkm = (Bookmark) it.next();
      bkm.tag = true;
    }
    panel.setSelectedCount(panel.bookmarks.size());
    panel.adapter.notifyDataSetChanged();
  }
}
