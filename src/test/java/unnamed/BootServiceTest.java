package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import cn.velnorex.normal.BootBroatcastReceiver;
import cn.velnorex.normal.RegistService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;

/** The activation service: started from the shelf and at boot once a day has passed since the first open. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BootServiceTest {

	@Test
	public void theFirstOpenIsRecordedAndStartsNoServiceYet() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		BootBroatcastReceiver.startServiceFromActivity(app);
		String first = PrefsStore.getInstance(app).getString("firstOpenTime", null);
		assertNotNull(first);
		assertNull(shadowOf(app).getNextStartedService());
		// A later start keeps the first time.
		BootBroatcastReceiver.startServiceFromActivity(app);
		assertEquals(first, PrefsStore.getInstance(app).getString("firstOpenTime", null));
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void bootStartsRegistServiceOnceADayHasPassed() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PrefsStore prefs = PrefsStore.getInstance(app);
		prefs.putString("isFirstOpen", "false");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		prefs.putString("firstOpenTime", "" + (System.currentTimeMillis() - 25L * 3600 * 1000));
		new BootBroatcastReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent started = null;
		long end = System.currentTimeMillis() + 12000;
		while (started == null && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			started = shadowOf(app).getNextStartedService();
		}
		assertNotNull("RegistService started", started);
		assertEquals(RegistService.class.getName(), started.getComponent().getClassName());

		// The service listens for the screen turning on.
		Robolectric.buildService(RegistService.class).create().startCommand(0, 1);
		assertEquals(1, screenOnReceivers(app));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void registServiceListensOnceAcrossStartsAndStopsAtDestroy() {
		Application app = RuntimeEnvironment.getApplication();
		ServiceController<RegistService> service = Robolectric.buildService(RegistService.class).create().startCommand(0, 1);
		service.startCommand(0, 2);
		assertEquals(1, screenOnReceivers(app));
		service.destroy();
		assertEquals(0, screenOnReceivers(app));
	}

	private static int screenOnReceivers(Application app) {
		int n = 0;
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
			if (w.broadcastReceiver instanceof ScreenOnReceiver && w.intentFilter.hasAction(Intent.ACTION_SCREEN_ON))
				n++;
		}
		return n;
	}
}
