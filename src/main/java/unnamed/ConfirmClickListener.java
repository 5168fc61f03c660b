/*
 * Calls the callback's onConfirm when its dialog button is clicked, ignoring both the button index
 * and the dialog.
 */
package unnamed;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    private final DialogCallback callback;

    ConfirmClickListener(DialogCallback dialogCallback) {
        callback = dialogCallback;
    }

    public void onClick(DialogInterface dialog, int which) {
            callback.onConfirm();
    }
}
