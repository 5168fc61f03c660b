/*
 * Hosts tabs whose pages are child activities run through the ActivityGroup's
 * LocalActivityManager. A subclass calls addTab for each tab and then buildTabs, after onCreate
 * has found the layout's containers; buildTabs creates the bar's text views and opens tab 0. Each
 * tab's activity is registered under its index as a string id, which is how clicks and the Back
 * key find it again, and selectTab swaps its decor view into the content frame and restyles every
 * tab.
 */
package com.zalmeno.widget;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmeno.ibook.R;
import com.zalmeno.ibook.util.VCActivity;

import java.util.ArrayList;

/**
 * A tab host: each tab runs its own activity (from an Intent) inside this one, shown above a bar
 * of tabs. bottomBar, between the two, holds what subclasses put there (the ad banner). Tapping
 * the selected tab again sends restartAction to its VCActivity.
 */
public class TabBarActivity extends ActivityGroup implements View.OnClickListener {

	public static final String restartAction = "com.zalmeno.widget.TabBarActivity.restart";

	/**
	 * Protected so subclasses can add views, such as an ad banner, between the content and the tab
	 * bar.
	 */
	protected LinearLayout bottomBar;
	private FrameLayout content;
	private LinearLayout tabBar;
	/**
	 * Holds Tab objects in the order they were added; a tab's index here is also its view tag and
	 * its child-activity id.
	 */
	private final ArrayList tabs = new ArrayList();
	/**
	 * -1 until the first tab is selected, so no tab matches it and Back finds no child activity.
	 */
	private int current = -1;

	private static class Tab {
		String title;
		int icon;
		int selectedIcon;
		Intent intent;
		TextView view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_bar);
		content = (FrameLayout) findViewById(R.id.tab_content);
		bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
		tabBar = (LinearLayout) findViewById(R.id.tab_bar);
	}

	/**
	 * Only records the tab; no view exists until buildTabs runs.
	 */
	protected void addTab(String title, int icon, int selectedIcon, Intent intent) {
		Tab tab = new Tab();
		tab.title = title;
		tab.icon = icon;
		tab.selectedIcon = selectedIcon;
		tab.intent = intent;
		tabs.add(tab);
	}

	/** Puts the added tabs into the bar and opens the first. */
	protected void buildTabs() {
		for (int i = 0; i < tabs.size(); i++) {
			Tab tab = (Tab) tabs.get(i);
			tab.view = new TextView(this);
			tab.view.setText(tab.title);
			tab.view.setGravity(Gravity.CENTER);
			tab.view.setTag(Integer.valueOf(i));
			tab.view.setOnClickListener(this);
			// Width 0 with weight 1 gives every tab an equal share of the bar's width.
			tabBar.addView(tab.view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		// With no tabs added, nothing is selected and current stays -1.
		if (!tabs.isEmpty()) {
			selectTab(0);
		}
	}

	public void onClick(View v) {
		// The tag set in buildTabs is the tab's index.
		int index = ((Integer) v.getTag()).intValue();
		if (index == current) {
			// A second tap on the selected tab does not restart it; instead a VCActivity child is
			// sent restartAction, and any other child type ignores the tap.
			Activity child = getLocalActivityManager().getActivity(String.valueOf(index));
			if (child instanceof VCActivity) {
				((VCActivity) child).dispatchMessage(restartAction, null, null);
			}
		} else {
			selectTab(index);
		}
	}

	/** The back key goes to the selected tab's activity (its screens pop), wherever the focus is. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With current at -1 no activity has the id "-1", so child is null and the key goes to the
		// default handling.
		Activity child = getLocalActivityManager().getActivity(String.valueOf(current));
		// Only Back is forwarded; when the child does not consume it, the group handles it, which
		// by default leaves the group.
		if (keyCode == KeyEvent.KEYCODE_BACK && child != null && child.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void selectTab(int index) {
		Tab tab = (Tab) tabs.get(index);
		// The string index is the id that onClick and onKeyDown pass to getActivity to reach this
		// tab's activity.
		View page = getLocalActivityManager().startActivity(String.valueOf(index), tab.intent)
				.getDecorView();
		// The frame holds only the selected page, so the old page's decor view is removed first.
		content.removeAllViews();
		content.addView(page, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		current = index;
		for (int i = 0; i < tabs.size(); i++) {
			Tab t = (Tab) tabs.get(i);
			boolean selected = i == index;
			// Every tab is restyled on each selection, so exactly one shows the selected icon,
			// text colour and background.
			t.view.setCompoundDrawablesWithIntrinsicBounds(0, selected ? t.selectedIcon : t.icon, 0, 0);
			t.view.setTextColor(selected ? Color.WHITE : Color.LTGRAY);
			t.view.setBackgroundColor(selected ? Color.rgb(0x29, 0x53, 0xA2) : Color.rgb(0x30, 0x30, 0x30));
		}
	}
}
