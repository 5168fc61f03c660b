/*
 * Dialog callback that takes the chosen index as an Integer. It saves the index under "lang" and
 * shows the matching entry in the language cell.
 */
package unnamed;

class LangPickListener extends DialogCallback {
    final LangPickClickListener owner;
    private final String[] entries;

    LangPickListener(LangPickClickListener owner, String[] entries) {
        this.owner = owner;
        this.entries = entries;
    }

    @Override
    public void onSelect(Object value) {
        int index = ((Integer)value).intValue();
        this.owner.owner.prefs.putInt("lang", index);
        this.owner.owner.langCell.setRightText(this.entries[index]);
    }
}
