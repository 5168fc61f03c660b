/*
 * Opens the page-turn effect choice dialog from SettingsPage. Entries come from the flip_effects
 * array, and the preselected row comes from "flip_effect", which defaults to 0. FlipPickListener
 * stores the user's pick.
 */
package unnamed;

import android.view.View;

import com.zalmeno.ibook.R;

class FlipPickClickListener implements View.OnClickListener {
    final SettingsPage owner;

    FlipPickClickListener(SettingsPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        String[] entries = this.owner.activity.getResources().getStringArray(R.array.flip_effects);
        int selected = this.owner.prefs.getInt("flip_effect", 0);
        DialogHelper.showChoiceDialog(this.owner.activity, this.owner.activity.getString(R.string.page_turn_effect), null, entries, selected, new FlipPickListener(this, entries));
    }
}
