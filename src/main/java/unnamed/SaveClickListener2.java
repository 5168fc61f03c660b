package unnamed;

import android.view.View;

class SaveClickListener2 implements View.OnClickListener {
    final ItemPickerController controller;

    SaveClickListener2(ItemPickerController itemPickerController) {
        controller = itemPickerController;
    }

    /**
     * Registers the controller for the editor's result. onActivityResult removes that registration
     * again.
     */
    public void onClick(View v) {
        CatalogEditor.startAddCatalog( controller.activity );
        controller.host.setResultListener(controller);
    }
}
