package unnamed;

/**
 * Contains contact information for an ATOM feed.
 * 
 */
public final class Author {

    /**
     * Plain holder; any field stays null when the feed leaves it out.
     */
    public String name;
    public String uri;
    public String email;
    
}
