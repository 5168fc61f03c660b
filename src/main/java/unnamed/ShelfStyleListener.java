package unnamed;

class ShelfStyleListener extends DialogCallback {
    final ShelfStyleClickListener owner;
    private final String[] entries;

    ShelfStyleListener(ShelfStyleClickListener owner, String[] entries) {
        this.owner = owner;
        this.entries = entries;
    }

    @Override
    public void onSelect(Object value) {
        int index = ((Integer)value).intValue();
        this.owner.owner.prefs.putInt("shelf_style", index);
        this.owner.owner.shelfStyleCell.setRightText(this.entries[index]);
    }
}
