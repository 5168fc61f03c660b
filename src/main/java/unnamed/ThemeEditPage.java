/*
 * Edits either the day or the night reader theme. The constructor builds label and key tables from
 * two string-array resources. initViews then inflates the layout, loads the chosen theme from
 * ThemeManager, starts a ThemePreview and fills four cells with display names. Cell clicks go to
 * listener classes that hold this page and place a choice list in the panel through showInPanel.
 * The mode field lets close() and the back key hide that panel before popping the page, and onHide
 * writes currentTheme back. initViews must run before close(), showInPanel or onHide, because it
 * sets the views and the dataSource they use.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import com.zalmeno.ibook.R;

/**
 * Edits a day or night theme. A panel over the page holds one choice list at a time.
 */
public class ThemeEditPage extends BaseScreen {
    private Button backButton;
    private Button doneButton;
    private LinearLayout contentPanel;
    // 1: panel hidden, 2: a choice list is shown in the panel
    private int mode = 1;
    private ScreenNavigator host;
    private boolean isDayTheme;
    Bitmap background;
    GroupedTableViewCell titleCell;
    GroupedTableViewCell backgroundCell;
    GroupedTableViewCell textColorCell;
    GroupedTableViewCell accentColorCell;
    ThemePreview preview;
    /**
     * Set in initViews. ThemeValueProvider reads it through its owner to look up themes by id for
     * each row.
     */
    ThemeManager dataSource;
    ReaderTheme currentTheme;
    /**
     * Parallel arrays: the label at index i names the key at index i, and localizedName relies on
     * that pairing.
     */
    String[] colorLabels;
    String[] colorKeys;
    String[] textureLabels;
    String[] textureKeys;

    public ThemeEditPage(Activity activity, ScreenNavigator host, boolean isDayTheme) {
        super(activity);
        this.host = host;
        this.background = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.book_details_empty);
        this.isDayTheme = isDayTheme;
        // Each array is read as pairs: labels and keys get half its length each. For example, 8
        // items give 4 labels and 4 keys.
        String[] colorPairs = this.activity.getResources().getStringArray(R.array.theme_colors);
        // Integer division drops a trailing item when the array length is odd; for example, 7
        // items give 3 labels and 3 keys.
        this.colorLabels = new String[colorPairs.length / 2];
        this.colorKeys = new String[colorPairs.length / 2];
        Utils.splitPairs(colorPairs, this.colorLabels, this.colorKeys);
        String[] texturePairs = this.activity.getResources().getStringArray(R.array.theme_textures);
        this.textureLabels = new String[texturePairs.length / 2];
        this.textureKeys = new String[texturePairs.length / 2];
        Utils.splitPairs(texturePairs, this.textureLabels, this.textureKeys);
    }

    @Override
    public void initViews(Bundle savedState) {
        // rootView is inherited from BaseScreen, and every view below is looked up inside it.
        this.rootView = this.inflateLayout(R.layout.theme_edit_screen);
        TextView titleView = (TextView)this.rootView.findViewById(R.id.title);
        String title;
        if(this.isDayTheme) {
            title = this.activity.getString(R.string.day_theme);
        } else {
            title = this.activity.getString(R.string.night_theme);
        }

        titleView.setText(title);
        this.contentPanel = (LinearLayout)this.rootView.findViewById(R.id.choice_panel);
        this.backButton = (Button)this.rootView.findViewById(R.id.back_button);
        this.doneButton = (Button)this.rootView.findViewById(R.id.done_button);
        // One arrow bitmap is decoded and shared by both table groups.
        Bitmap arrowIcon = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.right_arrow);
        GroupedTableView firstGroup = (GroupedTableView)this.rootView.findViewById(R.id.first_table);
        firstGroup.setRightIcon(arrowIcon);
        GroupedTableView secondGroup = (GroupedTableView)this.rootView.findViewById(R.id.second_table);
        secondGroup.setRightIcon(arrowIcon);
        // The cast requires the activity's Application to be BookApp; any other class throws
        // ClassCastException here.
        BookApp app = (BookApp)this.activity.getApplication();
        this.dataSource = app.getThemeManager();
        GlobalSettings prefs = app.getPreferences();
        // The flag picks which stored theme is edited: true the day theme, false the night theme.
        // onHide saves with the same flag.
        if(this.isDayTheme) {
            this.currentTheme = this.dataSource.getDayTheme();
        } else {
            this.currentTheme = this.dataSource.getNightTheme();
        }

        WebView webView = (WebView)this.rootView.findViewById(R.id.preview_webview);
        TextView textView = (TextView)this.rootView.findViewById(R.id.preview_title);
        // The preview starts from currentTheme. Every picker updates the preview and currentTheme
        // together.
        this.preview = new ThemePreview(this.activity, prefs, webView, textView, this.currentTheme);
        this.titleCell = (GroupedTableViewCell)this.rootView.findViewById(R.id.title_cell);
        this.backgroundCell = (GroupedTableViewCell)this.rootView.findViewById(R.id.background_cell);
        this.textColorCell = (GroupedTableViewCell)this.rootView.findViewById(R.id.text_color_cell);
        this.accentColorCell = (GroupedTableViewCell)this.rootView.findViewById(R.id.accent_color_cell);
        // The four cells show the name, background, text color and accent color of currentTheme.
        this.titleCell.setRightText(this.currentTheme.name);
        String backgroundName = this.localizedName(this.currentTheme.background);
        this.backgroundCell.setRightText(backgroundName);
        String textColorName = this.localizedName(this.currentTheme.textColor);
        this.textColorCell.setRightText(textColorName);
        String accentColorName = this.localizedName(this.currentTheme.accentColor);
        this.accentColorCell.setRightText(accentColorName);
        // Listeners are attached last, once every button and cell field is set, since each
        // listener holds this page.
        this.bindClicks();
    }

    // Keys starting with "#" are colors, all others are texture names.
    String localizedName(String key) {
        int index;
        String label;
        // Color keys are looked up only among colorKeys and others only among textureKeys, so a
        // key has to be in its matching list.
        if(key.startsWith("#")) {
            // The index found in colorKeys is used directly in colorLabels, which works because
            // both arrays came from the same split in the constructor.
            index = Utils.indexOfIgnoreCase(this.colorKeys, key, 0);
            label = this.colorLabels[index];
        } else {
            index = Utils.indexOfIgnoreCase(this.textureKeys, key, 0);
            label = this.textureLabels[index];
        }

        return label;
    }

    private void bindClicks() {
        // The on-screen back button gets its own listener here, while the hardware back key goes
        // through onBackPressed.
        this.backButton.setOnClickListener(new EmptyClickListener(this));
        this.doneButton.setOnClickListener(new ThemeDoneClickListener(this));
        // Each cell listener receives this page as its owner, which gives it access to the
        // package-private fields and methods here.
        this.titleCell.setOnClickListener(new ChooseThemeClickListener(this));
        this.backgroundCell.setOnClickListener(new ChooseBackgroundClickListener(this));
        this.textColorCell.setOnClickListener(new ChooseTextColorClickListener(this));
        this.accentColorCell.setOnClickListener(new ChooseAccentColorClickListener(this));
    }

    /**
     * Only showInPanel and hidePanel change mode, so mode always tracks whether the panel holds a
     * list.
     */
    private void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Replaces whatever the panel held. Mode 2 makes close() and the back key hide the panel
     * instead of leaving the page.
     */
    void showInPanel(View view) {
        this.setMode(2);
        // The list fills the panel.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The panel is cleared before addView. Re-adding a view that still has a parent would make
        // addView throw, so a list being shown again must first leave the panel.
        this.contentPanel.removeAllViews();
        this.contentPanel.addView(view);
        this.contentPanel.setVisibility(View.VISIBLE);
    }

    private void hidePanel() {
        this.setMode(1);
        // INVISIBLE: the panel keeps its layout space while hidden.
        this.contentPanel.setVisibility(View.INVISIBLE);
        // Children are removed after hiding, so no list stays attached while mode is 1.
        this.contentPanel.removeAllViews();
    }

    /**
     * Back works in two steps. The first press closes an open choice list; the next pops this page
     * from the host.
     */
    public void close() {
        // mode starts at 1, so before any list is opened the first back press already pops the
        // page.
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
        this.dataSource.saveThemeChoice(this.currentTheme, this.isDayTheme);
    }

    /**
     * A rectangle (shape 0) filled with the color and given a light gray (0xFFCCCCCC) border. The
     * border width truncates density, so 1.5 gives 1px.
     */
    final GradientDrawable makeBackground(int color) {
        // ThemeValueProvider calls this for rows whose background key is a color.
        float density = this.activity.getResources().getDisplayMetrics().density;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        // At a density below 1, such as 0.75, the cast gives a stroke width of 0.
        drawable.setStroke((int)density, Color.LTGRAY);
        return drawable;
    }
}
