/*
 * Holds the search URL template from an OpenSearch description document. parse reads the root's
 * direct child elements and keeps the template of a Url element whose type mentions atom;
 * buildSearchUrl puts an encoded query into that template.
 */
package unnamed;

import java.io.IOException;
import java.io.StringReader;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class OpenSearchDescription {

	public String template;
	
	public String buildSearchUrl(String searchQuery) {
		String term;
		try {
			// Form encoding, so a space becomes '+': war and peace becomes war+and+peace. The
			// catch covers the checked unsupported-encoding case.
			term = URLEncoder.encode(searchQuery, "utf-8");
		} catch (IOException e) {
			// should not happen, just in case:
			term = searchQuery;
		}
		// Replaces every {searchTerms} placeholder, and needs a template to be set.
		String url = this.template.replace("{searchTerms}", term);
		return url;
	}

	public static OpenSearchDescription parse (String xml) throws IOException, ParserConfigurationException, SAXException {
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		try {
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// the parser does not support switching off external entities
		}
		DocumentBuilder db = documentBuilderFactory.newDocumentBuilder();
		OpenSearchDescription description = new OpenSearchDescription();
		Document doc = db.parse(new InputSource(new StringReader(xml)));
		Element element = doc.getDocumentElement();
		NodeList nodes = element.getChildNodes();
		// Gives null, not an empty description, when the root element has no children.
		if(nodes == null || nodes.getLength() == 0)
			return null;
		for (int j = 0; j < nodes.getLength(); j++) {
			Node node = nodes.item(j);
			if (node instanceof Element) {
				element = (Element) node;
				String tag = element.getTagName();
				// Checking the name's ending also matches prefixed names such as os:Url. Only
				// direct children of the root are examined, and a later atom Url overwrites an
				// earlier one.
				if (tag.endsWith("Url")) {
					String type = element.getAttribute("type");
					if (type != null && type.indexOf("atom") > 0) {
						description.template = element.getAttribute("template");
					}
				}
			}
		}
		// The template stays null when no child qualifies.
		return description;
	}

}
