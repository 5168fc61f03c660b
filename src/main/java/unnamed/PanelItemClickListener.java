/*
 * Opens a bookmark: tapping a row removes the bookmark panel overlay from the viewer, then
 * restores the reading position stored in that bookmark.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

class PanelItemClickListener implements AdapterView.OnItemClickListener {
  final BookmarkListScreen panel;

  PanelItemClickListener(BookmarkListScreen panel) {
    this.panel = panel;
  }

  public void onItemClick(final AdapterView parent, final View view, final int position,
      final long id) {
    Bookmark item = (Bookmark) panel.adapter.getItem(position);
    panel.viewer.detachOverlay(panel);
    panel.viewer.restorePosition(item);
  }
}
