/*
 * Single-image creative that fills its parent with one ImageView. It queues a loader thread for
 * the image URL on the flipper's threadStack, and ImageCreativeHandler sets the bitmap once the
 * load completes.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.RelativeLayout;

class ImageCreativeView extends CreativeBase {
	ImageView imageView;
	private String imageUrl;
	final CreativeFlipper flipper;
	
	ImageCreativeView(CreativeFlipper flipper, String imageUrl,CreativeFlipper parent) {
		super(flipper, parent);
        this.flipper = flipper;
		this.imageUrl = imageUrl;
		buildLayout();
		loadImage();
	}	
	
	public void buildLayout() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
		        RelativeLayout.LayoutParams.FILL_PARENT,
		        RelativeLayout.LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		imageView = new ImageView(flipper.mobclixAdView.getContext());
		imageView.setLayoutParams(params);
		addView(imageView);
		
		setLayoutParams(new RelativeLayout.LayoutParams(
		        RelativeLayout.LayoutParams.FILL_PARENT,
		        RelativeLayout.LayoutParams.FILL_PARENT));
	}
	
	public void loadImage() {
		// The thread is only pushed onto threadStack here, not started.
		Thread thread = new Thread(new ImageLoader(imageUrl, new ImageCreativeHandler(this)));
        adView.threadStack.push(thread);
	}
}
