package unnamed;

import android.view.View;

/**
 * Opens the catalog editor from an item picker and makes the picker the host's result listener, so
 * the editor's result reaches it.
 */
class AddCatalogClickListener implements View.OnClickListener {
    final ItemPickerController controller;

    AddCatalogClickListener(ItemPickerController itemPickerController) {
        controller = itemPickerController;
    }

    /**
     * Registers the controller for the editor's result. onActivityResult removes that registration
     * again.
     */
    public void onClick(View v) {
        // The editor is started first and the listener is registered right after, in the same
        // click.
        CatalogEditor.startAddCatalog( controller.activity );
        controller.host.setResultListener(controller);
    }
}
