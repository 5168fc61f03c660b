/*
 * Builds the clickable view for one ad inside a CaseeAdView. The constructor reads layout
 * direction, text size and colour from the owning view once, puts an optional image and the ad
 * text into a centred row, and makes the whole view its own click listener. Later colour changes
 * reach the text only through applyTextColor.
 */
package cn.evranex.adsdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** Shows one AdData in a CaseeAdView: its image and text; a tap opens the ad's link. */
class AdContentView extends RelativeLayout implements View.OnClickListener {
	private final AdData ad;
	private final TextView textView;

	AdContentView(Context context, AdData ad, CaseeAdView owner) {
		super(context);
		this.ad = ad;
		LinearLayout row = new LinearLayout(context);
		// The owner's orientation decides whether the image sits above the text or beside it.
		row.setOrientation(owner.isVertical() ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER);
		// The image is null when AdData.prepare found no URL, the download failed or the bytes did
		// not decode, so the row then holds only the text.
		if (ad.image != null) {
			ImageView imageView = new ImageView(context);
			imageView.setImageBitmap(ad.image);
			row.addView(imageView);
		}
		textView = new TextView(context);
		textView.setText(ad.text);
		textView.setTextSize(owner.getTextSize());
		textView.setTextColor(owner.getTextColor());
		row.addView(textView);
		addView(row, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		setOnClickListener(this);
	}

	/**
	 * Lets the owner recolour the text after creation, since the constructor copies the colour
	 * only once.
	 */
	void applyTextColor(int color) {
		textView.setTextColor(color);
	}

	public void onClick(View v) {
		// An empty link makes a tap do nothing; the fetcher stores "" rather than null when the
		// answer has no link.
		if (ad.link.length() > 0) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.link));
			// The context need not be an Activity, and starting an activity from a non-Activity
			// context requires a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
		}
	}
}
