package unnamed;

/**
 * A reader theme: name, background ("#rrggbb" or an asset path of a texture), text and accent
 * colours, font family and size, and whether the day theme is in use.
 */
public final class ReaderTheme {
	public String id;
	public String name;
	public String background;
	public String textColor;
	public String accentColor;
	public String fontFamily;
	public int fontSize;
	public boolean dayThemeEnabled;

	public ReaderTheme copy() {
		ReaderTheme e = new ReaderTheme();
		e.id = id;
		e.name = name;
		e.background = background;
		e.textColor = textColor;
		e.accentColor = accentColor;
		e.fontFamily = fontFamily;
		e.fontSize = fontSize;
		e.dayThemeEnabled = dayThemeEnabled;
		return e;
	}
}
