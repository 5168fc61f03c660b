package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

class FontSizeClickListener implements View.OnClickListener {
    final ReaderSettingsFragment owner;

    FontSizeClickListener(ReaderSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Inflated with the container for layout params but not attached to it; showView displays
        // it.
        LinearLayout layout = (LinearLayout)((LayoutInflater)this.owner.activity.getSystemService("layout_inflater")).inflate(2130903046, this.owner.containerLayout, false);
        SeekBar seekBar = (SeekBar)layout.findViewById(2131427369);
        // The bar moves over indices into fontSizes, not sizes. With five sizes the range is 0 to
        // 4.
        seekBar.setMax(this.owner.fontSizes.length - 1);
        seekBar.setProgress(this.owner.findFontSizeIndex());
        seekBar.setOnSeekBarChangeListener(new FontSizeSeekListener(this));
        ReaderSettingsFragment.displayView(this.owner, layout);
    }
}
