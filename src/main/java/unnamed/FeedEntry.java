/*
 * Holds one Atom entry's fields and its links, kept in the order they were added. addLink filters
 * the links and records the atom href and the thumbnail as they arrive. The getters scan the links
 * in order and return the first match. getEpubLink also resolves the chosen href against the base
 * URL set through setBaseUrl, and writes the result back into the stored Link.
 */
package unnamed;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * An ATOM feed entry.
 *
 */
public final class FeedEntry {

    /** The entry's ID. */
    public String id;
    /** The entry's title. */
    public String title; 
    /** Time of the entry's last update. */
    public Date updated;
    /** Textual description of the entry. */
    public String summary;
    /** The entry's content. */
    public String content;
    
    
    /** Contact information for the entry's author. */ 
    public Author author;
    
    /** The base URL for parsing relative content links */
    public String baseUrl;

    /** The href of the entry's ATOM link. */
    public String atomHref;

    // private members:
    private Link thumbnailLink;
    private String thumbnailHref;
    private List links = new LinkedList();
    // constructors:
    public FeedEntry () {
        super();
        this.links = new LinkedList();
    }
    
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        
    }
  
    /**
     * A link needs an href and a type, but its rel may be null. The atom test runs first, so a
     * thumbnail-rel link with an atom type sets atomHref instead of the thumbnail. A later atom
     * link replaces atomHref, so the last one wins.
     */
    public void addLink(Link link) {
        if (link.href == null || link.type == null) {
            // ignore invalid link
            return;
        }
        this.links.add(link);
        if (link.type.startsWith("application/atom+xml")) {
            this.atomHref = link.href;
        } else if (isThumbnailLink(link)) {
            this.thumbnailLink = link;
            this.thumbnailHref = link.href;
        }
    }



    public List getLinks() {
        return this.links;
    }
    
    /**
     * Matches substrings of link types: application/epub+zip contains epub and
     * application/atom+xml;type=entry contains type=entry, so either makes the entry downloadable.
     */
    public boolean isDownloadable() {
        return hasLinkWith("epub") || hasLinkWith("type=entry");
    }
    
    public boolean isAtom() {
        return hasLinkWith("atom");
    }
    
    private boolean hasLinkWith(String typeFragment) {
        boolean result = false;
        for (Iterator it = this.links.iterator(); it.hasNext();) {
            Link link = (Link) it.next();
            // The test is > 0, so a fragment found only at index 0 of a type does not count. Types
            // here are never null because addLink drops links without one.
            if (link.type.indexOf(typeFragment) > 0) {
                result = true;
                break;
            }
        }
        return result;
    }

    
    /**
     * Returns the thumbnail cached by addLink. If none is cached, it scans for the same rels,
     * which can still find a thumbnail whose atom type made addLink record it as atomHref. A match
     * found by the scan is cached too.
     */
    public Link getThumbnailLink() {
        if (this.thumbnailLink == null) {
            for (Iterator it = this.links.iterator(); it.hasNext();) {
                Link link = (Link)it.next();
                String rel = link.rel;
                if (rel != null && ("http://opds-spec.org/thumbnail".equals(rel)
                || "http://opds-spec.org/opds-cover-image-thumbnail".equals(rel)
                || "http://opds-spec.org/image/thumbnail".equals(rel)
                || "http://opds-spec.org/cover-thumbnail".equals(rel)
                || "x-stanza-cover-image-thumbnail".equals(rel)    
                )) {
                    this.thumbnailLink = link;
                    break;
                }
            }
        }
        return this.thumbnailLink;
    }
    
    /**
     * Returns the first link with a cover rel in insertion order, or null if there is none.
     */
    public Link getCoverLink() {
        Link coverLink = null;
        for (Iterator it = this.links.iterator(); it.hasNext();) {
            Link link = (Link)it.next();
            String rel = link.rel;
            if (rel != null && ("http://opds-spec.org/cover".equals(rel)
            || "http://opds-spec.org/image".equals(rel)
            || "x-stanza-cover-image".equals(rel)
            )) {
                coverLink = link;
                break;
            }
        }
        return coverLink;
    }
    
    /**
     * Needs the type to be exactly application/epub+zip; parameters after the type do not match.
     */
    public Link getEpubLink() {
        Link epubLink = null;
        for (Iterator it = this.links.iterator(); it.hasNext();) {
            Link link = (Link)it.next();
            String type = link.type;
            if (type != null && "application/epub+zip".equals(type)) {
                epubLink = link;
                break;
            }
        }
        if (epubLink != null && epubLink.href != null && this.baseUrl != null) {
            // Overwrites the stored href, so later calls resolve an href that is already absolute.
            epubLink.href = HttpUtils.resolveUrl(this.baseUrl, epubLink.href).toString();
        }
        return epubLink;
    }
    
  /**
   * Stops at the first link whose type starts with the entry prefix and returns null if that link
   * has no href, without looking at later links.
   */
  public Link getAtomEntryLink() {
      Link acquisitionLink = null;
      for (Iterator it = this.links.iterator(); it.hasNext();) {
          Link link = (Link) it.next();
          String type = link.type;
          if (type != null && type.startsWith("application/atom+xml;type=entry")) {
              acquisitionLink = link;
              if (acquisitionLink.href == null) {
                  acquisitionLink = null;
              }
              break;
          }
      }
      return acquisitionLink;
  }
    


    private boolean isThumbnailLink(Link link) {
        String rel = link.rel;
        return rel != null && ("http://opds-spec.org/thumbnail".equals(rel)
        || "http://opds-spec.org/image/thumbnail".equals(rel)
        || "http://opds-spec.org/opds-cover-image-thumbnail".equals(rel)
        || "http://opds-spec.org/cover-thumbnail".equals(rel)
        || "x-stanza-cover-image-thumbnail".equals(rel));
    }
    

}
