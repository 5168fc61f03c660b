/*
 * An immutable value for one flattened table-of-contents row, with all five fields set once in the
 * constructor and read directly.
 */
package unnamed;

/**
 * One row of the flattened table of contents: navPoint id, depth, label, path and fragment.
 */
public final class TocRow {
	public final String id;
	public final int depth;
	public final String title;
	public final String path;
	public final String fragment;

	public TocRow(String id, int depth, String title, String path, String fragment) {
		this.id = id;
		this.depth = depth;
		this.title = title;
		this.path = path;
		this.fragment = fragment;
	}
}
