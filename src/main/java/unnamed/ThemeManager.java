/*
 * Keeps the viewer's display settings (font and day/night theme choice) in a single JsonPrefs
 * loaded once from viewer_setting.json, and builds ReaderTheme objects from them. Built-in themes
 * come from a raw JSON resource keyed by id and are parsed lazily into a sorted map; lookups
 * return themes carrying the current font settings. A theme id of "custom" instead draws its
 * colours from prefixed keys in the settings. Setters only mark the object dirty, and save writes
 * the whole settings document back, which is why one shared instance must own it.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zalmeno.ibook.BookApp;
import com.zalmeno.ibook.R;

import java.io.InputStream;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 一次性读取 viewer_setting.json 里的配置，保存时写回全部配置
 * <p/>
 * 所以不能在多个对象里保存配置信息，否则会相互覆盖
 */
public final class ThemeManager {

    BookApp app;
    FileStorage storage;

    JsonPrefs settings;

    /**
     * Set by every synchronized setter and cleared only after a successful write, so a failed save
     * is retried on the next call.
     */
    boolean dirty = false;

    public ThemeManager(BookApp app) {
        this.app = app;
        storage = app.getStore();
        String json = storage.readFile("viewer_setting.json");
        settings = new JsonPrefs(json);
    }

    /**
     * The use_day_theme flag, true by default, picks day or night. Both getters already apply
     * display defaults, so the call here reapplies the same values.
     */
    public ReaderTheme getCurrentTheme() {
        ReaderTheme theme;
        if (isDayThemeEnabled()) {
            theme = getDayTheme();
        } else {
            theme = getNightTheme();
        }
        applyDisplayDefaults(theme);
        return theme;
    }

    /**
     * 恢复字体设置
     */
    private void applyDisplayDefaults(ReaderTheme theme) {
        theme.fontFamily = settings.getString("font_family", "Sans-Serif");
        theme.fontSize = settings.getInt("font_size", 18);
        // Stored sizes outside 14 to 46 fall back to 18; for example a saved 50 becomes 18, while
        // 46 is kept.
        if (theme.fontSize < 14 || theme.fontSize > 46) {
            theme.fontSize = 18;
        }
        theme.dayThemeEnabled = settings.getBoolean("use_day_theme", true);
    }

    public String getFontFamily() {
        return settings.getString("font_family", "Sans-Serif");
    }

    /**
     * Returns the stored value directly, without the 14 to 46 range check applied to themes.
     */
    public int getFontSize() {
        return settings.getInt("font_size", 18);
    }

    TreeMap themesById;

    public void loadThemes() {
        // Parsed at most once. A missing resource leaves the map null, so the next call tries
        // again, while a parse error keeps whatever themes were read before it.
        if (themesById == null) {
            String json = FileStorage.readRawResource(app.getResources(), R.raw.viewer_theme);
            if (json != null) {
                themesById = new TreeMap();
                try {
                    JSONObject jobj = new JSONObject(json);
                    Iterator iter = jobj.keys();
                    while (iter.hasNext()) {
                        String key = (String) iter.next();
                        JSONObject jtheme = jobj.getJSONObject(key);
                        ReaderTheme theme = parseTheme(jtheme);
                        themesById.put(key, theme);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private ReaderTheme parseTheme(JSONObject jobj) throws JSONException {
        ReaderTheme theme = new ReaderTheme();
        theme.name = jobj.getString("label");
        theme.background = jobj.getString("bgName");
        theme.textColor = jobj.getString("fontColor");
        theme.accentColor = jobj.getString("headerColor");
        return theme;
    }

    ReaderTheme dayTheme;

    public ReaderTheme getDayTheme() {
        // An id of "custom" builds the theme from dt_ keys, and an id not in the resource is
        // replaced by "basic". The id finally stored on the theme is the one actually used.
        String themeId = settings.getString("day_theme", "basic");
        if (themeId.equals("custom")) {
            dayTheme = createCustomTheme("dt_");
            dayTheme.name = app.getString(R.string.custom_theme);
        } else {
            dayTheme = getThemeById(themeId);
            if (dayTheme == null) {
                themeId = "basic";
                dayTheme = getThemeById(themeId);
            }
        }
        dayTheme.id = themeId;

        return dayTheme;
    }

    public String getDayThemeName() {
        ReaderTheme theme = getDayTheme();
        return theme.name;
    }

    ReaderTheme nightTheme;

    public ReaderTheme getNightTheme() {
        // Same resolution as the day theme, with nt_ keys and "basic_dark" as the fallback.
        String themeId = settings.getString("night_theme", "basic_dark");
        if (themeId.equals("custom")) {
            nightTheme = createCustomTheme("nt_");
            nightTheme.name = app.getString(R.string.custom_theme);
        } else {
            nightTheme = getThemeById(themeId);
            if (nightTheme == null) {
                themeId = "basic_dark";
                nightTheme = getThemeById(themeId);
            }
        }
        nightTheme.id = themeId;
        return nightTheme;
    }

    public String getNightThemeName() {
        ReaderTheme theme = getNightTheme();
        return theme.name;
    }

    public String[] getThemeIds() {
        loadThemes();
        // Keys come back in the TreeMap's sorted order, so ids and getThemeLabels output line up
        // index by index.
        Set keys = themesById.keySet();
        String[] arr = new String[keys.size()];
        keys.toArray(arr);
        return arr;
    }

    public String[] getThemeLabels() {
        String[] ids = getThemeIds();
        String[] labels = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            labels[i] = getThemeById(ids[i]).name;
        }
        return labels;
    }

    public ReaderTheme getThemeById(String id) {
        loadThemes();
        ReaderTheme theme = (ReaderTheme) themesById.get(id);
        if (theme != null) {
            theme = theme.copy();
            applyDisplayDefaults(theme);
            theme.id = id;
        }
        return theme;
    }

    /**
     * namePrefix is "dt_" or "nt_", matching the keys saveThemeChoice writes; absent keys fall
     * back to the literal colours below.
     */
    private ReaderTheme createCustomTheme(String namePrefix) {
        ReaderTheme theme = new ReaderTheme();
        theme.id = "custom";
        theme.background = settings.getString(namePrefix + "bgName", "#f4f4f4");
        theme.textColor = settings.getString(namePrefix + "fontColor", "#000000");
        theme.accentColor = settings.getString(namePrefix + "headerColor", "#653E1D");
        applyDisplayDefaults(theme);
        return theme;
    }

    public boolean isDayThemeEnabled() {
        return settings.getBoolean("use_day_theme", true);
    }

    public synchronized void setDayThemeEnabled(boolean enabled) {
        dirty = true;
        settings.putBoolean("use_day_theme", enabled);
    }

    public synchronized void saveDisplaySettings(ReaderTheme theme) {
        dirty = true;
        settings.putString("font_family", theme.fontFamily);
        settings.putInt("font_size", theme.fontSize);
        settings.putBoolean("use_day_theme", theme.dayThemeEnabled);
    }

    /**
     * The chosen id goes under day_theme or night_theme. Colours are stored only for "custom",
     * under the same dt_ or nt_ prefix that createCustomTheme reads back.
     */
    public synchronized void saveThemeChoice(ReaderTheme theme, boolean dayMode) {
        dirty = true;
        String key;
        if (dayMode) {
            key = "day_theme";
        } else {
            key = "night_theme";
        }
        settings.putString(key, theme.id);
        if (theme.id.equals("custom")) {
            String prefix;
            if (dayMode) {
                prefix = "dt_";
            } else {
                prefix = "nt_";
            }
            settings.putString(prefix + "bgName", theme.background);
            settings.putString(prefix + "fontColor", theme.textColor);
            settings.putString(prefix + "headerColor", theme.accentColor);
        }
    }

    /**
     * Writes nothing unless a setter ran since the last successful save; the whole settings object
     * is serialized and overwrites the file.
     */
    public synchronized void save() {
        if (dirty) {
            String json = settings.toJsonString();
            try {
                storage.writeFile("viewer_setting.json", json);
                dirty = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when the asset cannot be opened or decoded, and the stream is closed in every
     * case.
     */
    public static Bitmap loadAssetBitmap(Context ctx, String assetPath) {
        AssetManager am = ctx.getAssets();
        Bitmap bmp = null;
        InputStream stm = null;
        try {
            stm = am.open(assetPath);
            bmp = BitmapFactory.decodeStream(stm);
        } catch (Throwable t) {

        } finally {
            if (stm != null) {
                try {
                    stm.close();
                } catch (Exception e) {
                }
            }
        }
        return bmp;
    }
}
