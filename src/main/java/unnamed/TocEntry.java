package unnamed;

/**
 * A navPoint of an NCX. getName() is the navPoint id, getId() the label text (NcxParser sets it
 * with setId), and the target src is split at '#' into path and fragment.
 */
public class TocEntry extends TocNode {
	private final String name;
	private final String playOrder;
	private String id;
	private String path;
	private String fragment;

	public TocEntry(String name, String playOrder) {
		this.name = name;
		this.playOrder = playOrder;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTarget(String src) {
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
