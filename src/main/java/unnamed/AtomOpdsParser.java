/*
 * Parses an Atom OPDS document, either a local file or the XML string given to the constructor,
 * into a Feed with entries, authors and links, or into a single FeedEntry when the root element is
 * an entry. parse() picks the source and registers this object as the SAX content handler.
 * startElement creates Feed, FeedEntry and Author objects and sets the in-feed, in-entry and
 * in-author flags. characters collects text into a shared buffer, and endElement copies that text
 * into the open object and clears the buffer. Link hrefs are resolved against the base URL, and
 * callers read the results with getFeed or getResult once parse() returns.
 */
package unnamed;

import com.zalmeno.ibook.opds.IOpdsParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A SAX parser for ATOM based OSD feeds.
 */
public final class AtomOpdsParser extends DefaultHandler implements IOpdsParser {
	

	/**
	 * One format is shared by all instances and is not thread-safe, so readDate locks on it. The
	 * pattern needs a literal trailing Z, so readDate rewrites other offsets into that form first.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat ("yyyy-MM-dd'T'HH:mm:ss'Z'"); // 2007-01-01T09:00:00Z
	private Feed feed;
	private Author author;
	private FeedEntry entry;
	private File localFile;
	/**
	 * These three flags track where the parser is: feed level, inside an entry, or inside an
	 * author of either.
	 */
	private boolean inFeed = false;
	private boolean inAuthor = false;
	private boolean inEntry = false;
	private URL baseUrl;
	private String xmlText;
	/**
	 * Holds character data since the last end tag. Every endElement clears it, so one element's
	 * text never leaks into the next field.
	 */
	private StringBuilder textBuffer;
	
	static
	{
		DATE_FORMAT.setLenient(true);
	}
	

    public AtomOpdsParser(String url, String xmlText) {
        super();
        try {
            // A malformed URL is only printed and leaves baseUrl null, so readLink then keeps
            // every href exactly as written.
            this.baseUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        this.xmlText = xmlText;
        this.textBuffer = new StringBuilder (256);
    }

	@Override
	public void parse() throws IOException {
		// Configuration and SAX errors are rethrown as IOException carrying only the message.
		try {
		    if ( this.localFile != null ) {
		        parseFile();
		    } else {
		        parseString();
		    }
		} catch (ParserConfigurationException e) {
			throw new IOException( e.getMessage());
		} catch (SAXException e) {
			e.printStackTrace();
			throw new IOException( e.getMessage());
		}
	}
	

	public void parseFile() throws IOException, ParserConfigurationException, SAXException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		FileInputStream stream = null;
		try {
			stream = new FileInputStream (this.localFile);
			XMLReader xmlReader = factory.newSAXParser().getXMLReader();
			try {
				// Turns off external entity loading. A reader that rejects these features is still
				// used, with its own defaults.
				xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// the parser does not support switching off external entities
			}
			xmlReader.setContentHandler (this);
			// the file is read as UTF-8:
			xmlReader.parse (new InputSource(new InputStreamReader(stream, "utf-8"))); 
		} finally{      
			if (stream != null) {
				stream.close();
			}
		}
	}
	
    public void parseString() throws IOException, ParserConfigurationException, SAXException {
        XMLReader xmlReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        try {
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException e) {
            // the parser does not support switching off external entities
        }
        xmlReader.setContentHandler (this);
        xmlReader.parse (new InputSource(new StringReader(this.xmlText))); 
            // The XML string is dropped only after a successful parse; if parse throws, the text
            // is kept.
            this.xmlText = null;
        }
    
	

	/* (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void startElement (String uri, String localName, String qName, Attributes attributes ) {
		// A namespace-aware reader reports the local name, and that replaces the qualified name.
		// Otherwise the qualified name, which may carry a prefix, is compared.
		if (localName.length() != 0) {
			qName = localName;
		}
		// The entry check comes before the feed check, so links and authors inside an entry attach
		// to the entry and not to the enclosing feed.
		if (this.inEntry) {
			if (qName.equals("link")) {
				Link link = readLink(attributes);
				this.entry.addLink(link);
			} else if (qName.equals("author")) {
				this.author = new Author();
				this.inAuthor = true;
			}
		} else if (this.inFeed) {
			if (qName.equals("entry")) {
				this.entry = new FeedEntry();
				this.inEntry = true;
			} else if (qName.equals("author")) {
				this.author = new Author();
				this.inAuthor = true;
			} else if (qName.equals("link")) {
				Link link = readLink(attributes);
				this.feed.addLink(link);
			} 
		} else if (qName.equals("feed")) {
			this.feed = new Feed();
			this.inFeed = true;
		} else if (qName.equals("entry")) {
			this.entry = new FeedEntry();
			this.inEntry = true;
		}
	}

    /**
     * Always builds a Link, even when type, rel or href is missing; the addLink methods of Feed
     * and FeedEntry decide whether to keep it. If there is no base URL or resolving gives null,
     * the raw href is kept.
     */
    private Link readLink (Attributes attributes) {
        String type = attributes.getValue("type");
        String rel = attributes.getValue("rel"); 
        String href = attributes.getValue("href");
        // resolve relative link:
        if (this.baseUrl != null) {
            URL absoluteUrl = HttpUtils.resolveUrl(this.baseUrl, href);
            if (absoluteUrl != null) {
                href = absoluteUrl.toString();
            }
        }
        String title = attributes.getValue("title");

        Link link = new Link (type, rel, href, title);
        return link;
    }





	/* (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void endElement (String uri, String localName, String qName) {
		if (localName.length() != 0) {
			qName = localName;
		}
		// Text outside any feed or entry is thrown away.
		if (!this.inFeed && !this.inEntry) {
			// not yet in a feed or an entry, ignore all elements:
			this.textBuffer.setLength(0);
			return;
		} else if (this.inAuthor) {
			if (qName.equals("name")) {
				this.author.name = readText();
			} else if (qName.equals("uri")) {
				this.author.uri = readText();
			} else if (qName.equals("email")) {
				this.author.email = readText();
			} else if (qName.equals("author")) {
				if (this.inEntry) {
					this.entry.author = this.author;
				} else {
					this.feed.author = this.author;
				}
				this.author = null;
				this.inAuthor = false;
			}
		} else if (this.inEntry) {
			if (qName.equals("id")) {
				this.entry.id = readText();
			} else if (qName.equals("title")) {
				this.entry.title = readText();
			} else if (qName.equals("updated")) {
				this.entry.updated = readDate();
			} else if (qName.equals("content")) {
				this.entry.content = readText();
			} else if (qName.equals("summary")) {
				this.entry.summary = readText();
			} else if (qName.equals("entry")) {
				// For a standalone entry the feed is null, so the entry stays in place for
				// getResult after its closing tag.
				if (this.feed != null) {
					this.feed.addEntry(this.entry);
					this.entry = null;
				}
				this.inEntry = false;
			}
		} else {
			// Feed-level elements. The paging numbers use 0 as the fallback when their text is not
			// a number, and Feed treats 0 as unknown.
			if (this.feed == null) {
				// no feed to fill:
				this.textBuffer.setLength(0);
				return;
			} else if (qName.equals("id")) {
				this.feed.id = readText();
			} else if (qName.equals("title")) {
				this.feed.title = readText();
			} else if (qName.equals("updated")) {
				this.feed.updated = readDate();
			} else if (qName.equals("icon")) {
				this.feed.icon = readText();
			} else if (qName.equals("totalResults")) {
				this.feed.totalResults = Utils.parseIntOr(readText(), 0);
			} else if (qName.equals("itemsPerPage")) {
				this.feed.itemsPerPage = Utils.parseIntOr(readText(), 0);
			} else if (qName.equals("startIndex")) {
				this.feed.startIndex = Utils.parseIntOr(readText(), 0);
			}
		}

		// Also clears text from elements that were not matched, such as an unknown tag inside an
		// entry.
		this.textBuffer.setLength(0);
	}
	
	/* (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
	 */
	@Override
	public void characters (char ch[], int start, int length) {
		// SAX may deliver one element's text in several chunks, so each chunk is appended.
		this.textBuffer.append (ch, start, length);
	}
	
	private String readText () {
		String str = this.textBuffer.toString().trim();
		this.textBuffer.setLength(0);
		return str;
	}
	
	/**
	 * Dates without a trailing Z have their offset cut off at the last '+', or failing that the
	 * last '-'. For example, 2010-05-03T10:00:00+02:00 becomes 2010-05-03T10:00:00Z, keeping the
	 * clock time and dropping the offset.
	 */
	private Date readDate () {
		String str = this.textBuffer.toString().trim();
		this.textBuffer.setLength(0);
		// first check for RFC3339 date:
		if(!str.endsWith("Z")) {
			// '+' first: a '-' is also found in the date part.
			int offsetSeparatorPos = str.lastIndexOf('+');
			if (offsetSeparatorPos < 0) {
				offsetSeparatorPos = str.lastIndexOf('-');
				if (offsetSeparatorPos < 0)  {
					return null;
				}
			}
			// the date format expects a trailing 'Z' in place of the offset
			str = str.substring(0, offsetSeparatorPos) + "Z";
		}
		// Removes the first '.' and the digits after it: 10:00:00.123Z becomes 10:00:00Z.
		str = str.replaceFirst("\\.\\d*", ""); // removes any fractions of seconds
		Date date = null;
		try {
			// Locks the shared static format for the duration of the parse call.
			synchronized (DATE_FORMAT) {
				date = AtomOpdsParser.DATE_FORMAT.parse(str);
			}
		} catch (ParseException e) {
			// could not parse date
			AppLog.logDebug("Could not parse: " + str);
		}
		// Null when the text has neither an offset nor a Z, or when the format rejects it; the
		// failure is only logged.
		return date;
	}
	
	/**
	 * Retrieves the parsed feed.
	 * @return the parsed feed, null when loading the feed failed or when the document has not been fully parsed yet.
	 */
	@Override
	public Feed getFeed() {
		return this.feed;
	}
	
	/**
	 * Retrieves the single parsed entry.
	 * @return the parsed entry, null when loading the entry failed or when the document has not been fully parsed yet.
	 */
	@Override
	public FeedEntry getResult() {
		// Set only when the document was a standalone entry. An entry inside a feed is cleared
		// once it has been added.
		return this.entry;
	}
	


}
