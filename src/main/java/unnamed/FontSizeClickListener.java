/*
 * Shows a font size panel for ReaderSettingsFragment. It inflates font_size_panel, sets up its
 * SeekBar to step through the fragment's fontSizes, and hands the panel to displayView.
 * FontSizeSeekListener applies each change.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.zalmeno.ibook.R;

class FontSizeClickListener implements View.OnClickListener {
    final ReaderSettingsFragment owner;

    FontSizeClickListener(ReaderSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        LinearLayout layout = (LinearLayout)((LayoutInflater)this.owner.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.font_size_panel, this.owner.containerLayout, false);
        SeekBar seekBar = (SeekBar)layout.findViewById(R.id.font_size_seek);
        // Max is length minus one, so with 5 sizes progress runs 0 to 4, one step per index.
        seekBar.setMax(this.owner.fontSizes.length - 1);
        // Progress is set before the listener is attached, so the initial position is not applied
        // as a change.
        seekBar.setProgress(this.owner.findFontSizeIndex());
        seekBar.setOnSeekBarChangeListener(new FontSizeSeekListener(this));
        ReaderSettingsFragment.displayView(this.owner, layout);
    }
}
