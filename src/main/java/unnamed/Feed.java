package unnamed;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * An ATOM Feed
 * 
 */
public final class Feed {

    /**
     * Identifies the feed.
     */
    public String id;
    /**
     * Contains a human readable title for the feed.
     */
    public String title;
    /**
     * Indicates the last time the feed was modified.
     */
    public Date updated;

    /**
     * Identifies a small image which provides iconic
     * visual identification for the feed.
     */
    public String icon;

    /**
     * Contact information for the feed's author.
     */
    public Author author;

    public Link openSearchLink;
    
    public Link atomSearchLink;
    /**
     * Default: 0.
     */
    public int totalResults = 0;
    /**
     * Default: 0.
     */
    public int itemsPerPage = 0;
    /**
     * Default: 0.
     */
    public int startIndex = 0;

    // private members:
    private Link nextLink;
    private List entries = new LinkedList();
    private List links = new LinkedList();

    public void addEntry (FeedEntry entry) {
        this.entries.add (entry);
    }

    public void addLink(Link link) {
        // Links missing rel, type or href are neither kept nor used for paging or search; the title
        // is optional.
        if (link.rel == null || link.type == null 
        || link.href == null)
        {
            // ignore invalid link:
            return;
        } else if (link.rel.equals("next")) {
            // A "next" link is taken as the paging link and never checked as a search link.
            this.nextLink = link;
        } else if (isOpenSearchLink(link)) {
            this.openSearchLink = link;
        } else if (isAtomSearchLink(link)) {
            this.atomSearchLink = link;
        }
        this.links.add(link);
    }

    public List getEntries() {
        return this.entries; 
    }

    /**
     * A zero or negative counter means unknown, so the next link alone decides. Otherwise, start 1
     * + 20 per page = 21 <= 45 total gives true, while start 41 gives 61 > 45 and false.
     */
    public boolean hasMorePages() {
        return (this.nextLink != null)
        && (this.totalResults <= 0 || this.itemsPerPage <= 0 || this.startIndex <= 0 || (this.startIndex + this.itemsPerPage) <= this.totalResults);
    }

    public Link getNextLink() {
        return this.nextLink;
    }
    
    /**
     * The two search links share rel "search" and differ only by type.
     */
    private boolean isOpenSearchLink(Link link) {
        return "search".equals(link.rel)
        && "application/opensearchdescription+xml".equals(link.type)
        && link.href != null;
    }
    
    private boolean isAtomSearchLink(Link link) { 
        return "search".equals(link.rel)
        && "application/atom+xml".equals(link.type)
        && link.href != null;
    }
    

}
