/*
 * A container of child TocEntry objects; getChildren returns the live list, so callers can modify
 * it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The navMap of an NCX: the root of the table of contents.
 */
public class TocNode {
	private final List children = new ArrayList();

	public void addChild(TocEntry child) {
		children.add(child);
	}

	public List getChildren() {
		return children;
	}
}
