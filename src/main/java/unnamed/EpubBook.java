/*
 * Holds what the parsers read from an EPUB package document: the OPF path, the NCX href, spine
 * hrefs in the order they were added, string metadata by name, and the root table-of-contents
 * node. Parsers fill it through the setters and add methods, and the importer then reads from it.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The package (OPF) of an unzipped EPUB: its spine, metadata and table of contents.
 * ncxHref holds the href of the NCX item named by the spine's toc attribute.
 */
public final class EpubBook {
	private String opfPath = "";
	private String ncxHref;
	private final List spine = new ArrayList();
	private final Map metadata = new HashMap();
	private TocNode toc;

	public void setRootDir(File rootDir) {
	}

	public String getOpfPath() {
		return opfPath;
	}

	public void setOpfPath(String opfPath) {
		this.opfPath = opfPath;
	}

	public String getNcxHref() {
		return ncxHref;
	}

	public void setNcxHref(String ncxHref) {
		this.ncxHref = ncxHref;
	}

	public void addSpineItem(String href) {
		spine.add(href);
	}

	/**
	 * Returns the live list, not a copy, so a caller that changes it changes the book's spine.
	 */
	public List getSpine() {
		return spine;
	}

	public void setMetadata(String name, String value) {
		metadata.put(name, value);
	}

	/**
	 * Null when the name was never set; calling setMetadata twice with one name keeps only the
	 * last value.
	 */
	public String getMetadata(String name) {
		return (String) metadata.get(name);
	}

	public TocNode getToc() {
		return toc;
	}

	public void setToc(TocNode toc) {
		this.toc = toc;
	}
}
