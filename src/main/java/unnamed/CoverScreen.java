/*
 * Shows a full-screen preview of one chosen image file that can become a book cover. The image is
 * decoded each time the screen is shown, scaled to fit the navigator's root view less a margin,
 * and placed alone in the preview container. returnSelection hands the file's absolute path back
 * to the calling activity under "coverPath" and closes it, while back pops this screen off the
 * navigator. initViews must run before onShow, because it finds the container.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalmeno.ibook.R;

import java.io.File;

public class CoverScreen extends BaseScreen {

	private File imageFile;
	private LinearLayout container;
	ScreenNavigator listener;
	private Bitmap preview;
	private Button backButton;
	private Button useImageButton;

	public CoverScreen(Activity activity, ScreenNavigator screenNavigator, File file) {
		super(activity);
		listener = screenNavigator;
		imageFile = file;
	}

	public void initViews(Bundle bundle) {
		
		rootView = inflateLayout(R.layout.coverpreview_screen);
		backButton = (Button) rootView.findViewById(R.id.button_left);
		useImageButton = (Button) rootView.findViewById(R.id.button_right);
		container = (LinearLayout) rootView.findViewById(R.id.preview_container);
		bindButtons();
	}
	
	public void onShow() {
		showPreview();
	}

	public void showPreview() {
		ImageView imageView = new ImageView(activity);
		imageView.setBackgroundColor(Color.argb(255, 238, 238, 238));
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// MATCH_PARENT in both directions, with weight 1, so the image fills the container.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
		imageView.setLayoutParams(params);

		// Example: a 480 by 800 root view leaves at most 470 by 790 for the decoded bitmap, 5
		// pixels off each side.
		int width = listener.getRootView().getWidth();
		int gutter = 5;
		int maxWidth = width - (2 * gutter);

		int height = listener.getRootView().getHeight();
		int maxHeight = height - (2 * gutter);
		preview = CoverImageUtils.decodeSampledBitmap(imageFile, maxWidth, maxHeight);
		imageView.setImageBitmap(preview);
		// shown again after a pause: the earlier image goes
		container.removeAllViews();
		container.addView(imageView);
	}
	
	private void bindButtons() {
		backButton.setOnClickListener(new CoverBackClickListener(this));
		useImageButton.setOnClickListener(new UseImageClickListener(this));
	}
	
	/**
	 * Finishes the whole host activity, not just this screen, so the result goes straight to
	 * whoever started it.
	 */
	public void returnSelection() {
		Intent intent = new Intent();
		intent.putExtra("coverPath", imageFile.getAbsolutePath());
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
	
	/**
	 * Returns true so the back press counts as handled after stepping back one screen.
	 */
	public boolean onBackPressed() {
		listener.pop();
		return true;
	}
	
	public void onDestroy() {

	}

}
