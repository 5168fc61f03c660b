/*
 * Clears every bookmark's tag, sets the panel's selected count to zero, and notifies the adapter
 * so visible checkboxes are rebound unchecked.
 */
package unnamed;

import android.view.View;

import java.util.Iterator;

class DeselectAllClickListener implements View.OnClickListener {
  final BookmarkListScreen panel;

  DeselectAllClickListener(BookmarkListScreen panel) {
    this.panel = panel;
  }

  public void onClick(View v) {
    for (Iterator it = panel.bookmarks.iterator(); it.hasNext();) {
      Bookmark bkm = (Bookmark) it.next();
      bkm.tag = false;
    }
    panel.setSelectedCount(0);
    panel.adapter.notifyDataSetChanged();
  }
}
