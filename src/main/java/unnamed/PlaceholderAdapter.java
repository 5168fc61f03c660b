package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Always exactly one row: emptyText with a spinning icon when errorMessage is null, otherwise the
 * error message with the icon hidden.
 */
class PlaceholderAdapter
extends BaseAdapter {
    final FeedFragment owner;
    private LayoutInflater inflater;
    String emptyText;

    public PlaceholderAdapter(FeedFragment owner, Context context, String text) {
        super();
        this.owner = owner;
        inflater = (LayoutInflater)context.getSystemService("layout_inflater");
        emptyText = text;
    }

    public int getCount() {
        return 1;
    }

    public Object getItem(int position) {
        return Integer.valueOf(position);
    }

    public long getItemId(int position) {
        return (long)position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View convView = convertView;
        if(convView == null)
            convView = inflater.inflate(0x7f030018, parent, false);
        TextView textView = (TextView)convView.findViewById(0x7f0b0046);
        ImageView imageView = (ImageView)convView.findViewById(0x7f0b0005);
        if(owner.errorMessage == null) {
            textView.setText(emptyText);
            imageView.setImageResource(0x7f02001c);
            imageView.setVisibility(0);
            // A new animation is created and stored on the owner on every bind, replacing the
            // previous reference.
            owner.spinAnimation = AnimationFactory.create();
            imageView.startAnimation(owner.spinAnimation);
        } else {
            textView.setText(owner.errorMessage);
            // Clears and hides the icon so the row shows only the message.
            imageView.setImageBitmap(null);
            imageView.setVisibility(8);
        }
        return convView;
    }
}
