/*
 * Cancel button of the item picker.
 */
package unnamed;

import android.view.View;

class CatalogPickerCancelClickListener implements View.OnClickListener {
    final ItemPickerController controller;

    CatalogPickerCancelClickListener(ItemPickerController itemPickerController) {
        controller = itemPickerController;
    }

    /**
     * Uses the navigator's back handling instead of finishing the activity directly.
     */
    public void onClick(View v) {
        // Going through the session lets Cancel follow the same path as the Back key.
        controller.session.onBackPressed();
    }
}
