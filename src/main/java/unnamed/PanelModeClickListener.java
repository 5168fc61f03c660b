/*
 * Toggles the bookmark panel between mode 0 and mode 1 via enterEditMode and exitEditMode; any
 * other mode value leaves the click without effect.
 */
package unnamed;

import android.view.View;

class PanelModeClickListener implements View.OnClickListener {
  final BookmarkListScreen panel;

  PanelModeClickListener(BookmarkListScreen panel) {
    this.panel = panel;
  }

  public void onClick(View v) {
    if (panel.mode == 0) {
      panel.enterEditMode();
    } else if (panel.mode == 1) {
      panel.exitEditMode();
    }
  }
}
