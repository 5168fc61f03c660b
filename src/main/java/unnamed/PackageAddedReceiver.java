package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.velnorex.normal.MyAppActivity;

/** Tells the user that the app installed from MyAppActivity has been added. */
public class PackageAddedReceiver extends BroadcastReceiver {
	private final MyAppActivity activity;

	public PackageAddedReceiver(MyAppActivity activity, Object unused) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && intent.getData() != null)
			Toast.makeText(MyAppActivity.getHostActivity(activity), intent.getData().getSchemeSpecificPart() + " 安装成功",
					Toast.LENGTH_LONG).show();
	}
}
