package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zalmeno.ibook.shelf.ShelfActivity;

/**
 * Message 101 shows its text (obj) as a toast on the shelf.
 */
public class MessageHandler extends Handler {

	final ShelfActivity activity;

	public MessageHandler(ShelfActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		if (msg.what == 101) {
			activity.showToast((String) msg.obj, Toast.LENGTH_LONG);
		}
	}
}
