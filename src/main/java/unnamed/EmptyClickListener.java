/*
 * Click listener for a ThemeEditPage whose onClick does nothing, so clicks are swallowed.
 */
package unnamed;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final ThemeEditPage owner;

    EmptyClickListener(ThemeEditPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
    }
}
