/*
 * A table-of-contents entry that is also a TocNode, so it can hold child entries of its own. id
 * and playOrder are fixed at construction, while label and target are set afterwards.
 */
package unnamed;

/**
 * A navPoint of an NCX. getId() is the navPoint id, getLabel() the label text (NcxParser sets it
 * with setLabel), and the target src is split at '#' into path and fragment.
 */
public class TocEntry extends TocNode {
	private final String id;
	private final String playOrder;
	private String label;
	private String path;
	private String fragment;

	public TocEntry(String id, String playOrder) {
		this.id = id;
		this.playOrder = playOrder;
	}

	public String getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setTarget(String src) {
		// A null src sets path and fragment to null. "ch1.html#s2" gives path "ch1.html" and
		// fragment "s2"; "ch1.html#" gives an empty fragment.
		int hash = src == null ? -1 : src.indexOf('#');
		if (hash < 0) {
			path = src;
			fragment = null;
		} else {
			path = src.substring(0, hash);
			fragment = src.substring(hash + 1);
		}
	}

	public String getPath() {
		return path;
	}

	public String getFragment() {
		return fragment;
	}
}
