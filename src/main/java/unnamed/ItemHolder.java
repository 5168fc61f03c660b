/*
 * Keeps a row's child views and binding state as the view's tag. Equality uses position alone, so
 * a new holder with the same position can locate the row by tag.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

class ItemHolder {
    ImageView cover;
    String coverUrl;
    boolean loading;
    int position;
    TextView title;
    TextView subtitle;

    ItemHolder() {
    }

    public boolean equals(Object obj) {
        boolean val;
        if(obj instanceof ItemHolder) {
            ItemHolder other = (ItemHolder)obj;
            if(position == other.position)
                val = true;
            else
                val = false;
        } else {
            val = false;
        }
        return val;
    }
}
