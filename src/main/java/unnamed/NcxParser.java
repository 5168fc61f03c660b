/*
 * Builds a table-of-contents tree from an EPUB navigation file, using SAX callbacks on this
 * handler. A navMap element creates the root node and an empty stack. Each navPoint is added under
 * the navPoint on top of the stack, or under the root, and is then pushed; its end tag pops it.
 * Text inside a text element becomes the current point's label, and a content element's src
 * becomes its target. parse() must run before getNavMap returns a tree.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A simple parser for EPUB .ncx (Navigation Control XML Document) files. 
 * 
 */
public final class NcxParser extends DefaultHandler {

	private TocNode navMap;
	/**
	 * The top of the stack is the innermost navPoint that is still open, which is the parent of
	 * the next navPoint.
	 */
	private Stack pointStack;
	/**
	 * The most recently started navPoint; labels and targets are written to it.
	 */
	private TocEntry currentPoint;
	private boolean inText = false;
	private File file;
	private StringBuilder textBuffer;
	
	public NcxParser(File file) {
		this.file = file;
		textBuffer = new StringBuilder(256);
	}
	
	public void parse() throws IOException, ParserConfigurationException, SAXException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		FileInputStream stream = null;
		try {
			stream = new FileInputStream (file);
			XMLReader xmlReader = factory.newSAXParser().getXMLReader();
			try {
				xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// the parser does not support switching off external entities
			}
			xmlReader.setContentHandler (this);
			// The parser is given the byte stream, so it picks the character encoding from the
			// document itself.
			xmlReader.parse (new InputSource(stream));
		} finally{    	
			if (stream != null) {
				stream.close();
			}
		}
	}
	
	@Override
	public void startElement (String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (localName.length() != 0) {
			qName = localName;
		}
		// Every navMap start resets the tree and the stack.
		if (qName.equals ("navMap")) {
			this.navMap = new TocNode();
			this.pointStack = new Stack();
		} else if (qName.equals ("navPoint")) {
			readNavPoint(attributes);
		} else if (qName.equals ("text")) {
			this.inText = true;
		} else if (qName.equals ("content")) {
			String src = attributes.getValue ("src");
			if (this.currentPoint == null) {
				// A content element before any navPoint stops the parse with an exception.
				throw new SAXException ("<content> is not inside a <navpoint>");
			} else {
				this.currentPoint.setTarget(src);
			}
		}
	}
	
	/**
	 * For navMap > A > B, A goes under the root and is pushed, then B goes under A, the top of the
	 * stack.
	 */
	private void readNavPoint(Attributes attributes) {
		String id = attributes.getValue ("id");
		String playOrder = attributes.getValue ("playOrder");
		this.currentPoint = new TocEntry (id, playOrder);
		if (this.pointStack.empty()) {
			this.navMap.addChild(this.currentPoint);
		} else {
			TocEntry parentPoint = (TocEntry) this.pointStack.peek();
			parentPoint.addChild (this.currentPoint);
		}
		this.pointStack.push (this.currentPoint);
	}

	@Override
	public void endElement (String uri, String localName, String qName) {
		if (localName.length() != 0) {
			qName = localName;
		}
		if (qName.equals("navPoint")) {
			// Popping on close makes the next sibling attach to the same parent again.
			this.pointStack.pop();
		} else if (qName.equals("text")) {
			this.inText = false;
			if (this.currentPoint != null) {
				// The label text is stored through setLabel. The buffer is then cleared so the next
				// label starts empty.
				this.currentPoint.setLabel (this.textBuffer.toString() );
			}
			// Cleared even when there is no current point, so stray label text is not carried
			// over.
			this.textBuffer.setLength(0);
		} 
	}
	
	@Override
	public void characters (char ch[], int start, int length) {
		// Only text inside a text element that belongs to a navPoint is collected.
		if (this.inText && this.currentPoint!= null) {
			this.textBuffer.append (ch, start, length);
		}
	}

	public TocNode getNavMap() {
		return this.navMap;
	}
	

}
