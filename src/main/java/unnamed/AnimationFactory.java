/*
 * Builds the endless spin used by loading icons. Both methods return a new animation each call: a
 * full turn around the view's centre every 1000 ms at constant speed, repeated without end.
 */
package unnamed;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * Endless spins for the loading icons.
 */
public class AnimationFactory {
	public static Animation create() {
		return createSpinAnimation();
	}

	public static Animation createSpinAnimation() {
		// Pivot values 0.5 relative to the view itself put the axis at its centre.
		RotateAnimation spin = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		spin.setDuration(1000);
		spin.setRepeatCount(Animation.INFINITE);
		// Linear interpolation keeps the speed even, so the seam between turns does not show.
		spin.setInterpolator(new LinearInterpolator());
		return spin;
	}
}
