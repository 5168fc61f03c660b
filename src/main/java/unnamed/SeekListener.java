/*
 * Feeds seek bar movement to ViewerNavBar.
 */
package unnamed;

import android.widget.SeekBar;

class SeekListener implements SeekBar.OnSeekBarChangeListener {

    final ViewerNavBar owner;

    SeekListener(ViewerNavBar viewernavbar) {

        owner = viewernavbar;
    }

    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Runs for every change, including setProgress calls from code, so the labels follow the
        // thumb without navigating.
        owner.onSeek(progress);
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        // Navigation is dispatched only when the finger lifts, using the file and page that onSeek
        // last chose.
        owner.pendingAction = "seek";
        owner.dispatchAction();
    }
}
