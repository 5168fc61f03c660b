/*
 * Opens a list of the font families from resources in the reader settings.
 */
package unnamed;

import android.view.View;
import android.widget.ListView;

import com.zalmeno.akit.ui.SimpleChoiceListView;
import com.zalmeno.ibook.R;

class ChooseFontFamilyClickListener implements View.OnClickListener {
    final ReaderSettingsFragment owner;

    ChooseFontFamilyClickListener(ReaderSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        String[] entries = this.owner.activity.getResources().getStringArray(R.array.font_families);
        // The same array serves as labels and values, so the value handed back is the displayed
        // string. The current font family picks the preselected row.
        int selected = Utils.indexOfIgnoreCase(entries, this.owner.settings.fontFamily, 0);
        // Unlike the theme choosers, no value view provider is set, and placeholderBitmap is
        // passed in place of a page background.
        SimpleChoiceListView choiceView = new SimpleChoiceListView(this.owner.activity, entries, entries, selected, this.owner.placeholderBitmap);
        // FontFamilyChangeListener receives the chosen string.
        choiceView.setOnChangeListener(new FontFamilyChangeListener(this));
        ListView listView = choiceView.getListView();
        // The list is shown through ReaderSettingsFragment's static displayView, not showInPanel.
        ReaderSettingsFragment.displayView(this.owner, listView);
    }
}
