package com.zalmeno.akit.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import unnamed.AppLog;

public class GroupedTableView extends LinearLayout {
	boolean laidOut;
	Bitmap rightIcon;

	public GroupedTableView(Context context) {
		super(context);
		laidOut = false;
		setOrientation(VERTICAL);
		setBackgroundDrawable(createBackgroundDrawable());
	}

	public GroupedTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		laidOut = false;
		setOrientation(VERTICAL);

        setBackgroundDrawable(createBackgroundDrawable());
	}

	public void setRightIcon(Bitmap bmp){
		rightIcon=bmp;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child instanceof GroupedTableViewCell) {
				GroupedTableViewCell childView = (GroupedTableViewCell) child;
				childView.setRightIcon(rightIcon);

			}
		}
	}

    @Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		AppLog.logDebug("onLayout");
		if (!laidOut) {
			laidOut = true;

			int count = getChildCount();
			for (int i = 0; i < count; i++) {
				AppLog.logDebug("onLayout - child " + i);
				View child = getChildAt(i);
				if (child instanceof GroupedTableViewCell) {
					GroupedTableViewCell childView = (GroupedTableViewCell) child;
					childView.setRightIcon(rightIcon);
					if (count == 1) {
						childView.setPosition(4);
					} else if (i == 0) {
						childView.setPosition(1);
					} else if (i == (count - 1)) {
						childView.setPosition(3);
					} else {
						childView.setPosition(2);
					}
				}
			}
		}
	}

    private Drawable createBackgroundDrawable() {
        float density = this.getContext().getResources().getDisplayMetrics().density;

        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(Color.WHITE);
        shape.setCornerRadius(8 * density);
        shape.setStroke((int) density, Color.LTGRAY);

        return shape;
    }
}
