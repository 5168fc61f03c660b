/*
 * Supplies the row views of a SimpleChoiceListView that lists themes. createView builds a
 * fixed-width TextView and bindView reuses one; both pass the row value, taken as a theme id, to
 * bindPreview. bindPreview fetches the theme from the owner page's ThemeManager. It then paints
 * the row with owner.makeBackground for color keys, or with a repeating asset bitmap for textures.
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
import com.zalmeno.ibook.R;

/**
 * Draws a 100dp single-line sample for each theme row, using that theme's background and text
 * color.
 */
class ThemeValueProvider implements SimpleChoiceListView.ValueViewProvider {
    final ThemeEditPage owner;

    ThemeValueProvider(ThemeEditPage owner) {
        this.owner = owner;
    }

    @Override
    public View createView(Context context, int position, Object value) {
        TextView view = new TextView(context);
        view.setSingleLine(true);
        float density = context.getResources().getDisplayMetrics().density;
        // The width converts 100dp to pixels: at density 2.0 that is 200px, and at 1.5 it is
        // 150px.
        byte widthDp = 100;
        view.setLayoutParams(new ViewGroup.LayoutParams((int)(widthDp * density), ViewGroup.LayoutParams.WRAP_CONTENT));
        // Max and min widths equal the layout width, fixing the row sample at that size.
        view.setMaxWidth((int)(widthDp * density));
        view.setMinimumWidth((int)(widthDp * density));
        // Padding is given in raw pixels and is not scaled by density.
        view.setPadding(0, 7, 0, 7);
        // The text is the same for every row; only the background and text color differ from row
        // to row.
        this.bindPreview(context, view, value.toString());
        view.setText(" " + context.getString(R.string.theme_sample));
        return view;
    }

    // Shows the theme's background and text color as a sample.
    private void bindPreview(Context context, TextView view, String themeId) {
        // Themes are looked up by id on every bind, so each value has to be an id that
        // getThemeById knows.
        ReaderTheme theme = this.owner.dataSource.getThemeById(themeId);
        String backgroundKey = theme.background;
        int color;
        BitmapDrawable drawable;
        Bitmap bitmap;
        // Uses the same "#" test as localizedName and ThemePreview: "#" means a color, and
        // anything else names an asset.
        if(backgroundKey.startsWith("#")) {
            color = CoverImageUtils.parseColor(backgroundKey);
            view.setBackgroundDrawable(this.owner.makeBackground(color));
        } else {
            bitmap = ThemeManager.loadAssetBitmap(context, backgroundKey);
            drawable = new BitmapDrawable(bitmap);
            // REPEAT on both axes tiles the texture across the row instead of stretching a single
            // copy.
            drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            view.setBackgroundDrawable(drawable);
        }

        // The text color is parsed without the "#" check, so a theme's textColor has to be a color
        // string.
        color = CoverImageUtils.parseColor(theme.textColor);
        view.setTextColor(color);
    }

    @Override
    public void bindView(Context context, View view, int position, Object value) {
        // Assumes the recycled view is the TextView built in createView.
        this.bindPreview(context, (TextView)view, value.toString());
    }
}
