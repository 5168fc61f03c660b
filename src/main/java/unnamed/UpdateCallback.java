/*
 * Handles the result of an update check for an activity. onSuccess stores checkTime under
 * last_show_update_time and shows a confirm dialog naming the version, with this object as the
 * dialog callback. onConfirm then hands a VersionInfo to BookApp and starts the download.
 */
package unnamed;

import android.app.Activity;

import cn.evranex.update.UpdateListener;

import com.zalmeno.ibook.BookApp;
import com.zalmeno.ibook.R;
import com.zalmeno.ibook.shelf.ShelfActivity;

import java.text.MessageFormat;

/**
 * Answer of the ad network's update check: records when an update was offered (the shelf asks
 * again only a day later) and offers it; Yes downloads it like the shelf's own update.
 */
public class UpdateCallback extends DialogCallback implements UpdateListener {

	final Activity activity;
	final long checkTime;
	String versionName;

	public UpdateCallback(Activity activity, long checkTime) {
		this.activity = activity;
		this.checkTime = checkTime;
	}

	public void onSuccess(String versionName, String content) {
		this.versionName = versionName;
		PrefsStore.getInstance(activity).putString("last_show_update_time",
				String.valueOf(checkTime));
		// MessageFormat puts versionName in place of the {0} placeholder of the string resource.
		String text = new MessageFormat(activity.getString(R.string.new_apk_verion_available))
				.format(new Object[] { versionName });
		DialogHelper.showConfirmDialog(activity, activity.getString(R.string.app_name), text, this);
	}

	public void onFailure(String message) {
		CallerLog.log("no update: " + message);
	}

	public void onConfirm() {
		BookApp app = (BookApp) activity.getApplication();
		// Integer.parseInt throws NumberFormatException if latestVersion is not numeric, and the
		// activity must be a ShelfActivity for the cast that follows.
		app.setVcInfo(new VersionInfo(Integer.parseInt(UpdateChecker.latestVersion), versionName,
				UpdateChecker.updateUrl));
		((ShelfActivity) activity).startApkDownload();
	}
}
