/*
 * Done button handler that calls finishWithResult, which saves settings and ends the activity with
 * RESULT_OK.
 */
package unnamed;

import android.view.View;

class SettingsDoneClickListener implements View.OnClickListener {
    final SettingsPage owner;

    SettingsDoneClickListener(SettingsPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.finishWithResult();
    }
}
