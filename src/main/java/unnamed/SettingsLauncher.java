package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalmeno.ibook.util.VCActivity;

/**
 * Hosts the reader settings on their own (VCActivity tag "BookViewSetting"), on a navigator so the
 * theme editors can be pushed over them.
 */
public class SettingsLauncher extends BaseScreen {
	private ScreenNavigator navigator;

	public SettingsLauncher(Activity activity) {
		super(activity);
	}

	@Override
	public void initViews(Bundle savedState) {
		navigator = new ScreenNavigator(activity);
		navigator.initViews(null);
		rootView = navigator.getRootView();
		ReaderSettingsFragment settings = new ReaderSettingsFragment(activity, navigator);
		settings.initViews(null);
		navigator.push(settings);
	}

	@Override
	public boolean onBackPressed() {
		if (navigator.getTop().onBackPressed()) {
			return true;
		}
		return navigator.onBackPressed();
	}

	@Override
	public void onShow() {
		navigator.onShow();
	}

	@Override
	public void onHide() {
		navigator.onHide();
	}

	/** Opens the reader settings in VCActivity; RESULT_OK comes back with requestCode. */
	public static void open(Activity host, int requestCode) {
		Intent intent = new Intent(host, VCActivity.class);
		intent.putExtra("lt.ibook.extra.vc", "BookViewSetting");
		host.startActivityForResult(intent, requestCode);
	}
}
