/*
 * Handles the speed dialog's choice: the chosen index is stored as flip_speed and the matching
 * entry text goes into the settings page's speed cell.
 */
package unnamed;

class FlipSpeedListener extends DialogCallback {
    final FlipSpeedClickListener owner;
    private final String[] entries;

    FlipSpeedListener(FlipSpeedClickListener owner, String[] entries) {
        this.owner = owner;
        this.entries = entries;
    }

    @Override
    public void onSelect(Object value) {
        // value arrives as an Integer index into entries.
        int index = ((Integer)value).intValue();
        this.owner.owner.prefs.putInt("flip_speed", index);
        this.owner.owner.speedCell.setRightText(this.entries[index]);
    }
}
