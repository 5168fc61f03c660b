/*
 * Delete button of the bookmark list: with nothing selected the click does nothing; otherwise it
 * calls deleteSelected.
 */
package unnamed;

import android.view.View;

class DeleteSelectedClickListener implements View.OnClickListener {
  final BookmarkListScreen panel;

  DeleteSelectedClickListener(BookmarkListScreen panel) {
    this.panel = panel;
  }

  public void onClick(View v) {
    if (panel.selectedCount > 0) {
      panel.deleteSelected();
    }
  }
}
