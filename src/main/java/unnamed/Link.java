/*
 * Plain holder whose public fields are stored as given and may be changed by any caller
 * afterwards.
 */
package unnamed;

/**
 * An Atom link: its type, rel, href and title, each possibly null.
 */
public class Link {
	public String type;
	public String rel;
	public String href;
	public String title;

	public Link(String type, String rel, String href, String title) {
		this.type = type;
		this.rel = rel;
		this.href = href;
		this.title = title;
	}
}
