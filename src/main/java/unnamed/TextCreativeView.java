/*
 * Text creative: a bold header and a body line stacked in a vertically centred column, with
 * optional 48dp icons on the left and right. A background image, when given, replaces the solid
 * background color once it loads. The constructor reads each setting from JSON and keeps the field
 * defaults for anything missing, then builds the layout and queues loader threads for the icons
 * and background. The matching handlers set the bitmaps later, and the string "null" marks an
 * absent icon or background URL throughout.
 */
package unnamed;

import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

class TextCreativeView extends CreativeBase {
	private TextView headerView;
	private TextView bodyView;
	ImageView leftIconView;
	ImageView rightIconView;
	/**
	 * "null" is the no-URL sentinel; empty icon strings are mapped to it as well.
	 */
	private String backgroundUrl = "null";
	private int backgroundColor = Color.WHITE;
	private String leftIconUrl = "null";
	private String rightIconUrl = "null";
	
	private String headerAlignment = "center";
	private String headerText = "";
	private int headerColor = Color.BLUE;
	
	private String bodyAlignment = "center";
	private String bodyText = "";
	private int bodyColor = Color.BLUE;
	final CreativeFlipper flipper;
	
	TextCreativeView(CreativeFlipper flipper, JSONObject data, CreativeFlipper parent) {
		super(flipper, parent);
        this.flipper = flipper;
		// A missing bgColor object keeps white, while a bgColor object missing any channel gives
		// 0, which is transparent.
		try { backgroundColor = parseColor(data.getJSONObject("bgColor")); }
		catch (JSONException e) { }
		
		try { backgroundUrl = data.getString("bgImg"); }
		catch (JSONException e) { }
		
		try { leftIconUrl = data.getString("leftIcon"); }
		catch (JSONException e) { }
		// An empty icon URL counts as absent, the same as a missing key.
		if(leftIconUrl.equals("")) { leftIconUrl = "null"; }
		
		try { rightIconUrl = data.getString("rightIcon"); }
		catch (JSONException e) { }
		if(rightIconUrl.equals("")) { rightIconUrl = "null"; }
		
		try {
			JSONObject header = data.getJSONObject("headerText");
			try { headerAlignment = header.getString("alignment"); }
			catch (JSONException e) { };
			
			try { headerText = header.getString("text"); }
			catch (JSONException e) { };
			// Text that reads literally "null" is shown as empty.
			if (headerText.equals("null")) {
				headerText = "";
			}
			
			// Color is read last, so a missing color keeps blue while any alignment and text
			// already read are kept.
			headerColor = parseColor(header.getJSONObject("color"));
		}
		catch (JSONException e) { }
		
		try {
			JSONObject body = data.getJSONObject("bodyText");
			try { bodyAlignment = body.getString("alignment"); }
			catch (JSONException e) { };
			
			try { bodyText = body.getString("text"); }
			catch (JSONException e) { };
			if (bodyText.equals("null")) {
				bodyText = "";
			}
			bodyColor = parseColor(body.getJSONObject("color"));
		}
		catch (JSONException e) { }
		
		buildLayout();
		loadIcons();
		// The background image loads only when bgImg was given; once loaded, it replaces the solid
		// color set in buildLayout.
		if (!backgroundUrl.equals("null")) {
			loadBackground();
		}
	}	
	
	/**
	 * Margins on the text column leave room for whichever icons exist: 5dp on a side without an
	 * icon, 60dp on a side with one, which covers the 48dp icon and its 5dp outer margin. E.g.
	 * with only a left icon the column gets 60dp left and 5dp right, and the icon is pinned 5dp
	 * from the left edge.
	 */
	public void buildLayout() {
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
		        RelativeLayout.LayoutParams.FILL_PARENT,
		        RelativeLayout.LayoutParams.FILL_PARENT);
		RelativeLayout.LayoutParams leftIconParams = new RelativeLayout.LayoutParams(
				flipper.dpToPx(48),
				flipper.dpToPx(48));
		leftIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
		RelativeLayout.LayoutParams rightIconParams = new RelativeLayout.LayoutParams(
		        flipper.dpToPx(48),
		        flipper.dpToPx(48));
		rightIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
		
		if (leftIconUrl.equals("null") && rightIconUrl.equals("null")) {
			rlp.setMargins(flipper.dpToPx(5), 0, flipper.dpToPx(5), 0);
		}
		else if (!leftIconUrl.equals("null") && rightIconUrl.equals("null")) {
			rlp.setMargins(flipper.dpToPx(60), 0, flipper.dpToPx(5), 0);
			leftIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			leftIconParams.setMargins(flipper.dpToPx(5), 0, 0, 0);
		}
		else if (leftIconUrl.equals("null") && !rightIconUrl.equals("null")) {
			rlp.setMargins(flipper.dpToPx(5), 0, flipper.dpToPx(60), 0);
			rightIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rightIconParams.setMargins(0, 0, flipper.dpToPx(5), 0);
		}
		else {
			rlp.setMargins(flipper.dpToPx(60), 0, flipper.dpToPx(60), 0);
			leftIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			leftIconParams.setMargins(flipper.dpToPx(5), 0, 0, 0);
			rightIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rightIconParams.setMargins(0, 0, flipper.dpToPx(5), 0);
		}
		
		LinearLayout textWrapper = new LinearLayout(adView.mobclixAdView.getContext());
		textWrapper.setOrientation(LinearLayout.VERTICAL);
		textWrapper.setLayoutParams(rlp);
		textWrapper.setGravity(Gravity.CENTER_VERTICAL);
		headerView = new TextView(flipper.mobclixAdView.getContext());
		// Alignments are looked up in gravities, which maps only center, left and right; the
		// header is wrapped in <b> and rendered as HTML, while the body is plain text.
		headerView.setGravity((Integer)gravities.get(headerAlignment));
		headerView.setText(Html.fromHtml("<b>" + headerText + "</b>"));
		headerView.setTextColor(headerColor);
		bodyView = new TextView(flipper.mobclixAdView.getContext());
		bodyView.setGravity(((Integer)gravities.get(bodyAlignment)).intValue());
		bodyView.setText(bodyText);
		bodyView.setTextColor(bodyColor);
		textWrapper.addView(headerView);
		textWrapper.addView(bodyView);
		addView(textWrapper);
		
		// Icon views are created only for present URLs, so leftIconView and rightIconView stay
		// null otherwise; loadIcons queues loaders under the same test.
		if (!leftIconUrl.equals("null")) {
			leftIconView = new ImageView(flipper.mobclixAdView.getContext());
			leftIconView.setLayoutParams(leftIconParams);
			addView(leftIconView);
		}
		
		if (!rightIconUrl.equals("null")) {
			rightIconView = new ImageView(flipper.mobclixAdView.getContext());
			rightIconView.setLayoutParams(rightIconParams);
			addView(rightIconView);
		}
		
		setLayoutParams(new RelativeLayout.LayoutParams(
		        RelativeLayout.LayoutParams.FILL_PARENT,
		        RelativeLayout.LayoutParams.FILL_PARENT));
		setBackgroundColor(backgroundColor);
	}
	
	/**
	 * Each loader thread is pushed onto threadStack, not started here; LeftIconHandler and
	 * RightIconHandler set the bitmaps.
	 */
	public void loadIcons() {
		if (!leftIconUrl.equals("null")) {
			Thread lThread = new Thread(new ImageLoader(leftIconUrl, new LeftIconHandler(this)));
		    adView.threadStack.push(lThread);
		}

		if (!rightIconUrl.equals("null")) {
			Thread rThread = new Thread(new ImageLoader(rightIconUrl, new RightIconHandler(this)));
		    adView.threadStack.push(rThread);
		}
	}
	
	
	public void loadBackground() {
		Thread thread = new Thread(new ImageLoader(backgroundUrl, new TextBackgroundHandler(this)));
        adView.threadStack.push(thread);
	}
	
}
