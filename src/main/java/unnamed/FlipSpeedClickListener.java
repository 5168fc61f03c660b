/*
 * Opens a single-choice dialog of the flip_speeds entries with the stored flip_speed index
 * preselected, and passes those entries to FlipSpeedListener so the chosen index can be saved and
 * its text shown.
 */
package unnamed;

import android.view.View;

import com.zalmeno.ibook.R;

class FlipSpeedClickListener implements View.OnClickListener {
    final SettingsPage owner;

    FlipSpeedClickListener(SettingsPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        String[] entries = this.owner.activity.getResources().getStringArray(R.array.flip_speeds);
        // The default of 1 matches the one initViews uses for the cell.
        int selected = this.owner.prefs.getInt("flip_speed", 1);
        DialogHelper.showChoiceDialog(this.owner.activity, this.owner.activity.getString(R.string.page_turn_speed), null, entries, selected, new FlipSpeedListener(this, entries));
    }
}
