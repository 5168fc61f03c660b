package com.zalmeno.akit.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.DisplayHelper;

public class GroupedTableViewCell extends RelativeLayout {
	private TextView leftLabel, rightLabel;
	private ImageView arrowView;
	private int position;
	private Bitmap rightIcon;
    DisplayHelper sizeHelper;
    public GroupedTableViewCell(Context context) {
        super(context);
        initViews();
    }

    public GroupedTableViewCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();

        PackageManager pm = context.getPackageManager();

        String strNs;
        try {
			pm.getApplicationInfo(context.getPackageName(), 
					PackageManager.GET_META_DATA);
	        strNs = "http://schemas.android.com/apk/res/" + context.getPackageName();
			if(attrs==null) return;
		} catch (Throwable e) {
			e.printStackTrace();
			//Allow to missing meta attributes
			return;
		}
        String value = attrs.getAttributeValue(strNs, "leftText");
        if(value==null){
        	leftLabel.setVisibility(View.GONE);
        }else{
	        if(value.startsWith("@")){
	        	int valueId = attrs.getAttributeResourceValue(strNs, "leftText", 0);
	        	if(valueId>0) value = context.getResources().getString(valueId);
	        }
        	leftLabel.setText(value);
        }
        value = attrs.getAttributeValue(strNs, "rightText");
        if(value==null){
        	rightLabel.setVisibility(View.GONE);
        }else{
	        if(value.startsWith("@")){
	        	int valueId = attrs.getAttributeResourceValue(strNs, "rightText", 0);
	        	if(valueId>0) value = context.getResources().getString(valueId);
	        }
        	rightLabel.setText(value);
        }
        
        boolean showArrow = attrs.getAttributeBooleanValue(strNs, "disclosure", false);
        setShowArrow(showArrow);
	}
	
	public void initViews(){
        sizeHelper = new DisplayHelper(getContext());
        float density = sizeHelper.getDensity() ;
        
        //Fixed density (value*density)
        Context context = this.getContext();
        this.setPadding((int)(8*density), (int)(3*density), (int)(8*density), (int)(3*density));

		leftLabel  =new TextView(context);
		leftLabel.setId(1);//ID_LEFTLABEL
		leftLabel.setSingleLine(true);
		leftLabel.setTextSize(18);
		leftLabel.setTextColor(Color.BLACK);
		leftLabel.setTypeface(leftLabel.getTypeface(), Typeface.BOLD);
		LayoutParams LLLP = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);
		LLLP.addRule(ALIGN_PARENT_TOP);
		LLLP.addRule(ALIGN_PARENT_LEFT);
		LLLP.addRule(CENTER_VERTICAL);
		leftLabel.setLayoutParams(LLLP);
		leftLabel.setGravity(Gravity.CENTER_VERTICAL);
		this.addView(leftLabel);
		
		arrowView = new ImageView(context);
		arrowView.setId(2);//ID_RIGHTARROW
		LayoutParams LRVP = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);
		LRVP.addRule(ALIGN_PARENT_RIGHT);
		LRVP.addRule(ALIGN_PARENT_TOP);
		LRVP.addRule(CENTER_VERTICAL);
		arrowView.setLayoutParams(LRVP);
		this.addView(arrowView);
		
		rightLabel = new TextView(context);
		rightLabel.setTextSize(18);
		rightLabel.setTextColor(0xFF324F85);
		rightLabel.setSingleLine(true);
		LayoutParams LRLP = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);
		LRLP.addRule(ALIGN_PARENT_TOP);
		LRLP.addRule(CENTER_VERTICAL);
		LRLP.addRule(LEFT_OF, 2);//ID_RIGHTARROW
		LRLP.addRule(RIGHT_OF, 1);//ID_LEFTLABEL
		LRLP.alignWithParent = true;
		rightLabel.setLayoutParams(LRLP);
		rightLabel.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
		this.addView(rightLabel);
	}
	
	public void setLeftText(String text) {
		leftLabel.setText(text);
	}
	
	public void setRightText(String text) {
		rightLabel.setText(text);
	}
	
	public void setRightIcon(Bitmap bmp){
		rightIcon=bmp;
		if(arrowView.getVisibility() == View.VISIBLE) {
			arrowView.setImageBitmap(rightIcon);
		}
	}
	
	public void setShowArrow(boolean value) {
		if(value) {
			arrowView.setVisibility(View.VISIBLE);
			arrowView.setImageBitmap(rightIcon);
			setClickable(true);
		} else {
			arrowView.setVisibility(View.GONE);
		}
	}
	
	public void setPosition(int position) {
		this.position = position;
		StateListDrawable shape = new StateListDrawable();
        shape.addState(new int [] {android.R.attr.state_pressed}, createPressedBackground()); 
        setBackgroundDrawable(shape);
	}

    private Drawable createPressedBackground() {
        float density = this.getContext().getResources().getDisplayMetrics().density;

        float radius = 7.0F * density;
        float[] radii = null;
        if(this.position == 1){
            radii = new float[]{
                    radius, radius,
                    radius, radius,
                    0, 0,
                    0, 0,
            };
        } else if (this.position == 4) {
            radii = new float[]{
                    radius, radius,
                    radius, radius,
                    radius, radius,
                    radius, radius,
            };
        } else {
            radii = new float[]{
                    0, 0,
                    0, 0,
                    radius, radius,
                    radius, radius,
            };
        }

        int pressedColor = 0xFF58A4F0;

        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(pressedColor);
        if (position!=2) {
            shape.setCornerRadii(radii);
        }

        return shape;

    }

}
