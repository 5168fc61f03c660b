package unnamed;

import android.view.View;

class CloseClickListener3 implements View.OnClickListener {
    final SettingsPage owner;

    CloseClickListener3(SettingsPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Done saves the preferences and finishes the activity with an OK result.
        this.owner.finishWithResult();
    }
}
