/*
 * Opens the language choice dialog from SettingsPage. Entries come from the languages array, and
 * the preselected row comes from "lang", which defaults to 0. LangPickListener stores the user's
 * pick.
 */
package unnamed;

import android.view.View;

import com.zalmeno.ibook.R;

class LangPickClickListener implements View.OnClickListener {
    final SettingsPage owner;

    LangPickClickListener(SettingsPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        String[] entries = this.owner.activity.getResources().getStringArray(R.array.languages);
        int selected = this.owner.prefs.getInt("lang", 0);
        DialogHelper.showChoiceDialog(this.owner.activity, this.owner.activity.getString(R.string.language), null, entries, selected, new LangPickListener(this, entries));
    }
}
