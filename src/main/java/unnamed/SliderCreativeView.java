/*
 * Animated creative in which one image slides from a start point to an end point over a set
 * duration, and after a delay a final image appears through a chosen transition. The constructor
 * reads every setting from JSON and queues three loader threads (background, slider image, final
 * image) on threadStack. startSlide then builds both animations and starts them together. The
 * handlers for the loaded images size the views and set their bitmaps.
 */
package unnamed;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import org.json.JSONException;
import org.json.JSONObject;

class SliderCreativeView extends CreativeBase {
	ImageView sliderView;
	ImageView finalView;
	private String backgroundUrl;
	private String sliderUrl;
	private int durationMs;
	private float startX;
	private float startY;
	private float endX;
	private float endY;
	private String finalUrl;
	private int delayMs;
	private String transitionType;
	
	TranslateAnimation sliderAnimation;
	Animation fadeAnimation;
	final CreativeFlipper flipper;
	
	SliderCreativeView(CreativeFlipper adView, JSONObject data, CreativeFlipper parent) {
		super(adView, parent);
        this.flipper = adView;
		// createViews runs before parsing, so both ImageViews exist even if the JSON is
		// incomplete. Parsing stops at the first missing key, which leaves later fields at their
		// defaults: null strings and zero numbers.
		try {
			createViews();
			backgroundUrl = data.getString("backgroundImageUrl");
			
			JSONObject slider = data.getJSONObject("slider");
			sliderUrl = slider.getString("imageUrl");
			// Seconds are converted to milliseconds and truncated; e.g. 1.25 becomes 1250.
			durationMs = (int) (slider.getDouble("durationTime") * 1000);
			JSONObject start = slider.getJSONObject("start");
			startX = (float) start.getDouble("x");
			startY = (float) start.getDouble("y");
			JSONObject end = slider.getJSONObject("end");
			endX = (float) end.getDouble("x");
			endY = (float) end.getDouble("y");
			
			JSONObject finalState = data.getJSONObject("final");
			finalUrl = finalState.getString("imageUrl");
			delayMs = (int) (finalState.getDouble("delayTime") * 1000);
			transitionType = finalState.getString("transitionType");
		}
		catch (JSONException e) { }
		// Three threads are pushed in this order: background, slider image, final image.
		loadBackground();
		loadImages();
	}	
	
	
	public void createViews() {
		// finalView is added after sliderView, so it draws above it.
		sliderView = new ImageView(flipper.mobclixAdView.getContext());
		addView(sliderView);
		finalView = new ImageView(flipper.mobclixAdView.getContext());
		addView(finalView);
	}
	
	public void loadBackground() {
		Thread thread = new Thread(new ImageLoader(backgroundUrl, new SliderBackgroundHandler(this)));
        adView.threadStack.push(thread);
	}
	
	public void loadImages() {
		Thread sThread = new Thread(new ImageLoader(sliderUrl, new SliderImageHandler(this)));
	    adView.threadStack.push(sThread);
	    
	    Thread fThread = new Thread(new ImageLoader(finalUrl, new SliderFinalImageHandler(this)));
	    adView.threadStack.push(fThread);
	}
	
	public void startSlide() {
		// Each coordinate is divided by k / m of mobclixAdView (l / m for y) to get the fraction
		// that RELATIVE_TO_PARENT multiplies by the parent's size; e.g. if k / m were 320, a
		// startX of 160 gives 0.5, half the parent's width.
		float startXPercent = startX / (flipper.mobclixAdView.k / flipper.mobclixAdView.m);
		float startYPercent = startY / (flipper.mobclixAdView.l / flipper.mobclixAdView.m);
		float endXPercent = endX / (flipper.mobclixAdView.k / flipper.mobclixAdView.m);
		float endYPercent = endY / (flipper.mobclixAdView.l / flipper.mobclixAdView.m);
		sliderAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, startXPercent,
				Animation.RELATIVE_TO_PARENT, endXPercent,
				Animation.RELATIVE_TO_PARENT, startYPercent,
				Animation.RELATIVE_TO_PARENT, endYPercent);
		sliderAnimation.setDuration(durationMs);
		// With fill-after, the slider stays at its end point when the animation finishes instead
		// of snapping back.
		sliderAnimation.setFillAfter(true);
		sliderAnimation.setRepeatCount(0);
			
		// prepareFade must run before fadeAnimation is used below, because it builds a fresh
		// animation on each call.
		prepareFade();
		
		sliderView.setAnimation(sliderAnimation);
		finalView.setAnimation(fadeAnimation);

		sliderView.setVisibility(VISIBLE);
		finalView.setVisibility(VISIBLE);
		
		// Raises the final image above the slider so that the transition covers it.
		finalView.bringToFront();
		
		sliderView.startAnimation(sliderAnimation);
		finalView.startAnimation(fadeAnimation);
	}
	
	/**
	 * Builds the final view's entrance animation from transitionType. fade raises the alpha;
	 * slideRight, slideLeft, slideUp and slideDown enter from one parent size to the left, right,
	 * below and above respectively; flipRight and flipLeft rotate in from -90 and 90 degrees about
	 * the ad view's centre. A null type gives a 1 ms fade, so the final image appears almost at
	 * once.
	 */
	public void prepareFade() {
		if (transitionType == null) {
			fadeAnimation = new AlphaAnimation(0.0f, 1.0f);
			fadeAnimation.setDuration(1);
		}
		else {
			if (transitionType.equals("fade")) {
				fadeAnimation = new AlphaAnimation(0.0f, 1.0f);
			}
			else if (transitionType.equals("slideRight")) {
				fadeAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f);
			}
			else if (transitionType.equals("slideLeft")) {
				fadeAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f);
			}
			else if (transitionType.equals("slideUp")) {
				fadeAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, 1.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f);
			}
			else if (transitionType.equals("slideDown")) {
				fadeAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, -1.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f);
			}
			else if (transitionType.equals("flipRight")) {
				// Zero depth means the flip has no Z shift, only the rotation.
				fadeAnimation = new FlipAnimation(flipper, -90.0f, 0.0f,
						flipper.mobclixAdView.getWidth() / 2.0f, flipper.mobclixAdView.getHeight() / 2.0f, 0.0f, false);
	            fadeAnimation.setStartOffset(300);

			}
			else if (transitionType.equals("flipLeft")) {
				fadeAnimation = new FlipAnimation(flipper, 90.0f, 0.0f,
						flipper.mobclixAdView.getWidth() / 2.0f, flipper.mobclixAdView.getHeight() / 2.0f, 0.0f, false);
	            fadeAnimation.setStartOffset(300);
			}
		
			// When no branch set an animation, a 1 ms fade makes the image appear almost at once;
			// otherwise the transition lasts 300 ms.
			if (fadeAnimation == null) {
				fadeAnimation = new AlphaAnimation(0.0f, 1.0f);
				fadeAnimation.setDuration(1);
			}
			else {
				fadeAnimation.setDuration(300);
			}
		}
			
		// The delay from the final block is set for every transition type, so the final image
		// waits delayMs before it starts.
		fadeAnimation.setStartOffset(delayMs);
		fadeAnimation.setFillAfter(true);
		fadeAnimation.setRepeatCount(0);

		finalView.setAnimation(fadeAnimation);
	}
	
}
