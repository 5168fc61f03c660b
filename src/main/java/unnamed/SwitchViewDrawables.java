/*
 * Supplies a SwitchView with thumb and track drawables decoded from three app resources. Decoding
 * waits for the first applyStyle call, and later calls reuse the same Drawable instances, so one
 * holder can style several switches.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.zalmeno.akit.ui.SwitchView;
import com.zalmeno.ibook.R;

public final class SwitchViewDrawables {

	Drawable trackOn;
	Drawable trackOff;
	Drawable thumb;
	Activity activity;

	public SwitchViewDrawables(Activity activity) {
		this.activity = activity;
	}

	private void loadDrawables() {

		Resources myResources = this.activity.getResources();

		Bitmap trackOnBitmap = BitmapFactory.decodeResource(myResources, R.drawable.tetragon_track_on);
		Bitmap trackOffBitmap = BitmapFactory.decodeResource(myResources, R.drawable.tetragon_track_off);
		Bitmap thumb = BitmapFactory.decodeResource(myResources, R.drawable.tetragon_slip_button);

		this.trackOn = new BitmapDrawable(myResources, trackOnBitmap);
		this.trackOff = new BitmapDrawable(myResources, trackOffBitmap);
		this.thumb = new BitmapDrawable(myResources, thumb);
	}

	public void applyStyle(SwitchView switchView) {

		// trackOn stays null until the first load, so it serves as the loaded flag for all three
		// drawables.
		if (this.trackOn == null) {
			loadDrawables();
		}
		switchView.setResources(this.thumb, this.trackOn, this.trackOff, 94, 27, 53);
	}
}
