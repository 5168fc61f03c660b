/*
 * Dialog callback that takes the chosen index as an Integer. It saves the index under
 * "flip_effect" and shows the matching entry in the flip cell.
 */
package unnamed;

class FlipPickListener extends DialogCallback {
    final FlipPickClickListener owner;
    private final String[] entries;

    FlipPickListener(FlipPickClickListener owner, String[] entries) {
        this.owner = owner;
        this.entries = entries;
    }

    @Override
    public void onSelect(Object value) {
        int index = ((Integer)value).intValue();
        this.owner.owner.prefs.putInt("flip_effect", index);
        this.owner.owner.flipCell.setRightText(this.entries[index]);
    }
}
