/*
 * Renders each choice in a SimpleChoiceListView as a fixed-width TextView swatch. A key starting
 * with "#" becomes a solid color background through the owner's makeBackground. Any other key is
 * loaded from assets as a bitmap and tiled. createView builds, sizes and paints a new view, while
 * bindView only repaints an existing one, so both must handle keys the same way.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmeno.akit.ui.SimpleChoiceListView;

class ColorValueProvider implements SimpleChoiceListView.ValueViewProvider {
    final ThemeEditPage owner;

    ColorValueProvider(ThemeEditPage owner) {
        this.owner = owner;
    }

    @Override
    public View createView(Context context, int position, Object value) {
        TextView view = new TextView(context);
        float density = context.getResources().getDisplayMetrics().density;
        // 50 dp converted to pixels; at density 2.0 that is 100 px. It is used as layout width,
        // max width and min width, so every swatch is equally wide.
        byte widthDp = 50;
        view.setLayoutParams(new ViewGroup.LayoutParams((int)(widthDp * density), ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setMaxWidth((int)(widthDp * density));
        view.setMinimumWidth((int)(widthDp * density));
        // Padding is in raw pixels and is not scaled by density.
        view.setPadding(0, 7, 0, 7);
        String key = value.toString();
        int color;
        BitmapDrawable drawable;
        Bitmap bitmap;
        // Only a leading "#" marks a color value; every other key is taken as an asset bitmap
        // name.
        if(key.startsWith("#")) {
            color = CoverImageUtils.parseColor(key);
            view.setBackgroundDrawable(this.owner.makeBackground(color));
        } else {
            bitmap = ThemeManager.loadAssetBitmap(context, key);
            drawable = new BitmapDrawable(bitmap);
            // Repeat tiling in both directions fills the swatch with the pattern instead of
            // stretching the bitmap.
            drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            view.setBackgroundDrawable(drawable);
        }

        return view;
    }

    @Override
    public void bindView(Context context, View view, int position, Object value) {
        String key = value.toString();
        if(key.startsWith("#")) {
            int color = CoverImageUtils.parseColor(key);
            view.setBackgroundDrawable(this.owner.makeBackground(color));
        } else {
            Bitmap bitmap = ThemeManager.loadAssetBitmap(context, key);
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            view.setBackgroundDrawable(drawable);
        }

    }
}
