/*
 * Applies font size changes from the panel's SeekBar. Each progress value picks an entry of
 * fontSizes, which is previewed, stored in settings and shown in the font size cell.
 */
package unnamed;

import android.widget.SeekBar;

class FontSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final FontSizeClickListener owner;

    FontSizeSeekListener(FontSizeClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so any progress change applies; values outside the array are
        // ignored.
        if(progress >= 0 && progress < this.owner.owner.fontSizes.length) {
            int fontSize = this.owner.owner.fontSizes[progress];
            this.owner.owner.previewHelper.applyFontSize(fontSize);
            this.owner.owner.settings.fontSize = fontSize;
            this.owner.owner.fontSizeCell.setRightText("" + fontSize);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
