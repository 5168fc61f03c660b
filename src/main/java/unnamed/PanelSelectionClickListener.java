package unnamed;

import android.view.View;

class PanelSelectionClickListener implements View.OnClickListener {
  final BookmarkListScreen panel;

  PanelSelectionClickListener(BookmarkListScreen panel) {
    this.panel = panel;
  }

  public void onClick(View v) {
    if (panel.selectedCount > 0) {
      panel.deleteSelected();
    }
  }
}
