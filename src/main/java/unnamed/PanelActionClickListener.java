package unnamed;

import android.view.View;

class PanelActionClickListener implements View.OnClickListener {
  final BookmarkListScreen panel;

  PanelActionClickListener(BookmarkListScreen panel) {
    this.panel = panel;
  }

  public void onClick(View v) {
    panel.viewer.detachOverlay(panel);
  }
}
