package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmeno.akit.ui.GroupedTableView;
import com.zalmeno.akit.ui.GroupedTableViewCell;
import com.zalmeno.ibook.BookApp;

/**
 * Edits a day or night theme. A panel over the page holds one choice list at a time.
 */
public class EntryEditPage extends BaseScreen {
    private Button backButton;
    private Button doneButton;
    private LinearLayout contentPanel;
    // 1: panel hidden, 2: a choice list is shown in the panel
    private int mode = 1;
    private ScreenNavigator host;
    private boolean isNewEntry;
    Bitmap background;
    GroupedTableViewCell titleCell;
    GroupedTableViewCell authorCell;
    GroupedTableViewCell sourceCell;
    GroupedTableViewCell targetCell;
    BookDetailsView preview;
    ThemeManager dataSource;
    ReaderTheme currentEntry;
    String[] customLabels;
    String[] customKeys;
    String[] presetLabels;
    String[] presetKeys;

    public EntryEditPage(Activity activity, ScreenNavigator host, boolean isNewEntry) {
        super(activity);
        this.host = host;
        this.background = BitmapFactory.decodeResource(this.activity.getResources(), 2130837583);
        this.isNewEntry = isNewEntry;
        // Each array is read as pairs: labels and keys get half its length each. For example, 8
        // items give 4 labels and 4 keys.
        String[] colorPairs = this.activity.getResources().getStringArray(2131099648);
        this.customLabels = new String[colorPairs.length / 2];
        this.customKeys = new String[colorPairs.length / 2];
        Utils.splitPairs(colorPairs, this.customLabels, this.customKeys);
        String[] texturePairs = this.activity.getResources().getStringArray(2131099649);
        this.presetLabels = new String[texturePairs.length / 2];
        this.presetKeys = new String[texturePairs.length / 2];
        Utils.splitPairs(texturePairs, this.presetLabels, this.presetKeys);
    }

    @Override
    public void initViews(Bundle savedState) {
        this.rootView = this.inflateLayout(2130903047);
        TextView titleView = (TextView)this.rootView.findViewById(2131427339);
        String title;
        if(this.isNewEntry) {
            title = this.activity.getString(2131230754);
        } else {
            title = this.activity.getString(2131230755);
        }

        titleView.setText(title);
        this.contentPanel = (LinearLayout)this.rootView.findViewById(2131427377);
        this.backButton = (Button)this.rootView.findViewById(2131427355);
        this.doneButton = (Button)this.rootView.findViewById(2131427356);
        Bitmap arrowIcon = BitmapFactory.decodeResource(this.activity.getResources(), 2130837585);
        GroupedTableView firstGroup = (GroupedTableView)this.rootView.findViewById(2131427371);
        firstGroup.setRightIcon(arrowIcon);
        GroupedTableView secondGroup = (GroupedTableView)this.rootView.findViewById(2131427373);
        secondGroup.setRightIcon(arrowIcon);
        BookApp app = (BookApp)this.activity.getApplication();
        this.dataSource = app.getShelfManager();
        SettingsStore2 prefs = app.getPreferences();
        // The flag picks which stored theme is edited: true the day theme, false the night theme.
        // onHide saves with the same flag.
        if(this.isNewEntry) {
            this.currentEntry = this.dataSource.getDayTheme();
        } else {
            this.currentEntry = this.dataSource.getNightTheme();
        }

        WebView webView = (WebView)this.rootView.findViewById(2131427370);
        TextView textView = (TextView)this.rootView.findViewById(2131427354);
        // The preview starts from currentEntry. Every picker updates the preview and currentEntry
        // together.
        this.preview = new BookDetailsView(this.activity, prefs, webView, textView, this.currentEntry);
        this.titleCell = (GroupedTableViewCell)this.rootView.findViewById(2131427372);
        this.authorCell = (GroupedTableViewCell)this.rootView.findViewById(2131427374);
        this.sourceCell = (GroupedTableViewCell)this.rootView.findViewById(2131427375);
        this.targetCell = (GroupedTableViewCell)this.rootView.findViewById(2131427376);
        // The four cells show the name, background, text color and accent color of currentEntry.
        this.titleCell.setRightText(this.currentEntry.name);
        String backgroundName = this.localizedName(this.currentEntry.background);
        this.authorCell.setRightText(backgroundName);
        String textColorName = this.localizedName(this.currentEntry.textColor);
        this.sourceCell.setRightText(textColorName);
        String accentColorName = this.localizedName(this.currentEntry.accentColor);
        this.targetCell.setRightText(accentColorName);
        this.bindClicks();
    }

    // Keys starting with "#" are colors, all others are texture names.
    String localizedName(String key) {
        int index;
        String label;
        // Color keys are looked up only among customKeys and others only among presetKeys, so a
        // key has to be in its matching list.
        if(key.startsWith("#")) {
            index = Utils.indexOfIgnoreCase(this.customKeys, key, 0);
            label = this.customLabels[index];
        } else {
            index = Utils.indexOfIgnoreCase(this.presetKeys, key, 0);
            label = this.presetLabels[index];
        }

        return label;
    }

    private void bindClicks() {
        this.backButton.setOnClickListener(new EmptyClickListener(this));
        this.doneButton.setOnClickListener(new CloseClickListener2(this));
        this.titleCell.setOnClickListener(new ChooseSourceClickListener(this));
        this.authorCell.setOnClickListener(new ChooseTargetClickListener(this));
        this.sourceCell.setOnClickListener(new ChooseCustomClickListener(this));
        this.targetCell.setOnClickListener(new ChooseExtraClickListener(this));
    }

    private void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Replaces whatever the panel held. Mode 2 makes close() and the back key hide the panel
     * instead of leaving the page.
     */
    void showInPanel(View view) {
        this.setMode(2);
        // -1 is MATCH_PARENT, so the list fills the panel.
        view.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        this.contentPanel.removeAllViews();
        this.contentPanel.addView(view);
        this.contentPanel.setVisibility(0);
    }

    private void hidePanel() {
        this.setMode(1);
        // 4 is INVISIBLE: the panel keeps its layout space while hidden.
        this.contentPanel.setVisibility(4);
        this.contentPanel.removeAllViews();
    }

    /**
     * Back works in two steps. The first press closes an open choice list; the next pops this page
     * from the host.
     */
    public void close() {
        if(this.mode == 1) {
            this.host.pop();
        } else {
            this.hidePanel();
        }

    }

    @Override
    public boolean onBackPressed() {
        this.close();
        // Reports back as handled so that close() decides what happens.
        return true;
    }

    @Override
    public void onHide() {
        // Edits reach storage through this call on every hide, using the same day/night flag that
        // chose the theme to load.
        this.dataSource.saveThemeChoice(this.currentEntry, this.isNewEntry);
    }

    /**
     * A rectangle (shape 0) filled with the color and given a light gray (0xFFCCCCCC) border. The
     * border width truncates density, so 1.5 gives 1px.
     */
    final GradientDrawable makeBackground(int color) {
        float density = this.activity.getResources().getDisplayMetrics().density;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(0);
        drawable.setColor(color);
        drawable.setStroke((int)density, -3355444);
        return drawable;
    }
}
