/*
 * Builds and shows alert dialogs whose button and item clicks are routed to a DialogCallback.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zalmeno.ibook.R;

public final class DialogHelper {
	
	/**
	 * Only the positive button reaches the callback, through onConfirm; the negative button is
	 * handled by DismissDialogClickListener.
	 */
	public static void showConfirmDialog(Activity context, String title, String message, DialogCallback callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.confirm_yes, new ConfirmClickListener(callback));
		builder.setNegativeButton(R.string.confirm_no, new DismissDialogClickListener());
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Each tap on an item calls onSelect with its index at once, before OK is pressed; OK only
	 * dismisses. A checkedItem of -1 preselects nothing.
	 */
	public static void showChoiceDialog(Activity context, String title,
			String message, String[] items, int checkedItem, DialogCallback callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		DialogInterface.OnClickListener itemListener = new ChoiceClickListener(callback);
		builder.setSingleChoiceItems(items, checkedItem, itemListener);
		DialogInterface.OnClickListener okListener = new OkClickListener();
		builder.setPositiveButton("OK", okListener);
		AlertDialog dialog = builder.create();
		dialog.show();
	}
}
