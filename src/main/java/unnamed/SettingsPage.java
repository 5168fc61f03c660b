/*
 * Top-level settings screen. The constructor fetches the app's ThemeManager and GlobalSettings.
 * initViews inflates settings_screen and fills each cell's right-hand text by using a stored
 * preference as an index into a string array. It then sets the header switch and wires listeners
 * in bindClicks. Those listeners, in separate classes, read and write this page's package-private
 * fields. Leaving by back or Done goes through finishWithResult, which saves both stores in onHide
 * before finishing with RESULT_OK.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Button;

import com.zalmeno.akit.ui.GroupedTableView;
import com.zalmeno.akit.ui.GroupedTableViewCell;
import com.zalmeno.akit.ui.SwitchView;
import com.zalmeno.ibook.BookApp;
import com.zalmeno.ibook.R;

public class SettingsPage extends BaseScreen {
    /**
     * Theme store, saved together with prefs in onHide.
     */
    ThemeManager dataSource;
    /**
     * Package-private so the pick listeners can read and write preference values directly.
     */
    GlobalSettings prefs;
    /**
     * Navigator that ReaderSettingsClickListener pushes the reader settings fragment onto.
     */
    ScreenNavigator host;
    private Bitmap background;
    /**
     * Cells are package-private so their listeners can update the right-hand text after a choice.
     */
    GroupedTableViewCell titleCell;
    GroupedTableViewCell langCell;
    GroupedTableViewCell flipCell;
    GroupedTableViewCell speedCell;
    private SwitchView headerSwitch;
    GroupedTableViewCell shelfStyleCell;
    private Button backButton;
    private Button doneButton;

    /**
     * The activity's Application must be a BookApp, or the cast throws ClassCastException.
     */
    public SettingsPage(Activity activity, ScreenNavigator host) {
        super(activity);
        this.host = host;
        this.background = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.book_details_empty);
        BookApp app = (BookApp)this.activity.getApplication();
        this.dataSource = app.getThemeManager();
        this.prefs = app.getPreferences();
    }

    @Override
    public void initViews(Bundle savedState) {
        this.rootView = this.inflateLayout(R.layout.settings_screen);
        this.backButton = (Button)this.rootView.findViewById(R.id.back_button);
        this.doneButton = (Button)this.rootView.findViewById(R.id.done_button);
        // A single arrow bitmap is decoded once and shared by all three tables.
        Bitmap arrowIcon = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.right_arrow);
        ((GroupedTableView)this.rootView.findViewById(R.id.first_table)).setRightIcon(arrowIcon);
        ((GroupedTableView)this.rootView.findViewById(R.id.second_table)).setRightIcon(arrowIcon);
        ((GroupedTableView)this.rootView.findViewById(R.id.third_table)).setRightIcon(arrowIcon);
        this.titleCell = (GroupedTableViewCell)this.rootView.findViewById(R.id.title_cell);
        this.langCell = (GroupedTableViewCell)this.rootView.findViewById(R.id.lang_cell);
        String[] langNames = this.activity.getResources().getStringArray(R.array.languages);
        // Each stored index selects a label from its string array, and an index at or past the
        // array's length throws. Lang, flip effect and shelf style default to 0.
        int lang = this.prefs.getInt("lang", 0);
        this.langCell.setRightText(langNames[lang]);
        this.flipCell = (GroupedTableViewCell)this.rootView.findViewById(R.id.flip_cell);
        String[] flipEffectNames = this.activity.getResources().getStringArray(R.array.flip_effects);
        int flipEffect = this.prefs.getInt("flip_effect", 0);
        this.flipCell.setRightText(flipEffectNames[flipEffect]);
        this.speedCell = (GroupedTableViewCell)this.rootView.findViewById(R.id.speed_cell);
        String[] flipSpeedNames = this.activity.getResources().getStringArray(R.array.flip_speeds);
        // Flip speed defaults to index 1, the second entry of flip_speeds, unlike the other
        // choices.
        int flipSpeed = this.prefs.getInt("flip_speed", 1);
        this.speedCell.setRightText(flipSpeedNames[flipSpeed]);
        this.headerSwitch = (SwitchView)this.rootView.findViewById(R.id.header_switch);
        (new SwitchViewDrawables(this.activity)).applyStyle(this.headerSwitch);
        // The switch is off when "show_header" was never stored.
        boolean showHeader = this.prefs.getBoolean("show_header", false);
        this.headerSwitch.setChecked(showHeader);
        this.shelfStyleCell = (GroupedTableViewCell)this.rootView.findViewById(R.id.shelf_style_cell);
        String[] shelfStyleNames = this.activity.getResources().getStringArray(R.array.shelf_styles);
        int shelfStyle = this.prefs.getInt("shelf_style", 0);
        this.shelfStyleCell.setRightText(shelfStyleNames[shelfStyle]);
        // Listeners are attached only after every view field is assigned, because bindClicks
        // dereferences them all.
        this.bindClicks();
    }

    /**
     * Each listener gets this page so it can reach prefs, cells and host. The back button's
     * listener does nothing, so only Done and the system back key leave the page.
     */
    private void bindClicks() {
        this.backButton.setOnClickListener(new NoopClickListener(this));
        this.doneButton.setOnClickListener(new SettingsDoneClickListener(this));
        this.titleCell.setOnClickListener(new ReaderSettingsClickListener(this));
        this.langCell.setOnClickListener(new LangPickClickListener(this));
        this.flipCell.setOnClickListener(new FlipPickClickListener(this));
        this.speedCell.setOnClickListener(new FlipSpeedClickListener(this));
        this.headerSwitch.setOnCheckedChangeListener(new HeaderSwitchListener(this));
        this.shelfStyleCell.setOnClickListener(new ShelfStyleClickListener(this));
    }

    /**
     * onHide runs first so prefs and themes are saved before the activity finishes; the result
     * Intent carries no extras.
     */
    public void finishWithResult() {
        this.onHide();
        Intent data = new Intent();
        this.activity.setResult(Activity.RESULT_OK, data);
        this.activity.finish();
    }

    @Override
    public boolean onBackPressed() {
        // Back always finishes the activity, unlike ThemeEditPage, which first closes an open
        // panel.
        this.finishWithResult();
        return true;
    }

    /**
     * Nothing is refreshed on show; values are read once in initViews.
     */
    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
        // Both stores are saved here, so every exit path that calls onHide keeps changes.
        AppLog.logDebug("setting VC. onPause");
        this.prefs.save();
        // theme and font choices of the reader settings pushed from here
        this.dataSource.save();
    }
}
