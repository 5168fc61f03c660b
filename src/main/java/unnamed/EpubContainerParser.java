/*
 * Runs a SAX parse over one container file, with the parser object itself as the content handler,
 * and keeps the full-path attribute of the first rootfile element. Call parse first and then
 * getRootPath, which stays null if no rootfile with a full-path was seen.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads META-INF/container.xml of an unzipped EPUB: the path of the package (.opf) document is
 * the full-path of the first rootfile.
 */
public final class EpubContainerParser extends DefaultHandler {
	private final File file;
	private String rootPath;

	public EpubContainerParser(File file) {
		this.file = file;
	}

	public void parse() throws IOException, ParserConfigurationException, SAXException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		FileInputStream stream = new FileInputStream(file);
		try {
			XMLReader xmlReader = factory.newSAXParser().getXMLReader();
			try {
				// External entities are switched off where the parser allows it; a parser that
				// rejects these features still goes on to parse with its own settings.
				xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// the parser does not support switching off external entities
			}
			xmlReader.setContentHandler(this);
			xmlReader.parse(new InputSource(stream));
		} finally {
			// The stream is closed even when creating the reader or parsing throws.
			stream.close();
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Uses localName when the parser supplies one, else falls back to the qualified name.
		if (localName.length() != 0) {
			qName = localName;
		}
		// The null check keeps the first value found. A rootfile without full-path leaves rootPath
		// null, so a later rootfile can still set it.
		if (rootPath == null && qName.equals("rootfile")) {
			rootPath = attributes.getValue("full-path");
		}
	}

	public String getRootPath() {
		return rootPath;
	}
}
