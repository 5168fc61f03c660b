/*
 * Keeps a bookmark's selection flag and the panel's selected count in step with a tapped checkbox,
 * finding the bookmark through the position stored in the view's tag.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;

class CheckBoxClickListener implements View.OnClickListener {
  final CheckableItemAdapter adapter;

  CheckBoxClickListener(CheckableItemAdapter adapter) {
    this.adapter = adapter;
  }

  public void onClick(final View view) {
    Integer pos = (Integer) view.getTag();
    Bookmark item = (Bookmark) adapter.getItem(pos);
    CheckBox checkBox = (CheckBox) view;
    item.tag = checkBox.isChecked();
    // onClick fires after the box has toggled, so isChecked is already the new state and the count
    // moves by one to match.
    int newSelCount =
        checkBox.isChecked() ? adapter.panel.selectedCount + 1 : adapter.panel.selectedCount - 1;
    adapter.panel.setSelectedCount(newSelCount);
  }
}
