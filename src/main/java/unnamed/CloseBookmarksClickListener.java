/*
 * Close button of the bookmark list: it detaches the list overlay from its viewer.
 */
package unnamed;

import android.view.View;

class CloseBookmarksClickListener implements View.OnClickListener {
  final BookmarkListScreen panel;

  CloseBookmarksClickListener(BookmarkListScreen panel) {
    this.panel = panel;
  }

  public void onClick(View v) {
    panel.viewer.detachOverlay(panel);
  }
}
