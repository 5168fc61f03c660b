/*
 * Reads an EPUB package document into an EpubBook through SAX callbacks on this handler. Manifest
 * items fill an id-to-href map. Spine itemrefs and the spine's toc attribute are looked up in that
 * map, so the manifest must come before the spine in the document. Inside metadata, each element's
 * text is stored under its name with any dc: prefix removed. Call parse() before getPackage.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A simple parser for EPUBs package (.opf) documents.
 * 
 */
public final class OpfParser
extends DefaultHandler
{

    private EpubBook pkg;
    private String currentMetaName;
    private boolean ready = false;
    private boolean inMetadata = false;
    private File baseDir;
    private File opfFile;
    /**
     * The directory part of the OPF path relative to the root directory: OEBPS/content.opf gives
     * OEBPS, and content.opf gives an empty string.
     */
    private String basePath;
    /**
     * Maps manifest ids to hrefs; a repeated id keeps the later href.
     */
    private Map manifest;
    private StringBuilder textBuffer;
        
    public OpfParser(File baseDir, String opfPath) {
        this.baseDir = baseDir;
        this.opfFile = new File(baseDir, opfPath);
        // extract base path:
        int lastIndexOf = opfPath.lastIndexOf('/');
        if (lastIndexOf < 0) {
            this.basePath = "";
        } else {
            this.basePath = opfPath.substring(0, lastIndexOf);
        }
        this.manifest = new HashMap(30);
        this.textBuffer = new StringBuilder(256);
    }
    
    public void parse() throws IOException, ParserConfigurationException, SAXException {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(this.opfFile);
            XMLReader xmlReader = factory.newSAXParser().getXMLReader();
            try {
                xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException e) {
                // the parser does not support switching off external entities
            }
            xmlReader.setContentHandler (this);
            // the OPF file is read as UTF-8:
            xmlReader.parse (new InputSource( new InputStreamReader(stream, "utf-8"))); 
        } finally{      
            if (stream != null) {
                stream.close();
            }
        }
    }
    
    @Override
    public void startElement (String uri, String localName, String qName, Attributes attributes ) {
        if (localName.length() != 0) {
            qName = localName;
        }
        // Inside metadata, every start tag becomes the current metadata name, and a nested tag
        // overwrites its parent's name: dc:title becomes title.
        if (this.inMetadata) {
            if (qName.startsWith("dc:")) {
                this.currentMetaName = qName.substring(3);
            } else {
                this.currentMetaName = qName;
            }
        } else if (qName.equals("package")) {
            // new package:
            this.pkg = new EpubBook();
            // The book gets the root directory and the OPF's base path so hrefs can be located
            // relative to them.
            this.pkg.setRootDir(this.baseDir);
            this.pkg.setOpfPath(this.basePath);
        } else if (qName.equals("metadata")) {
            this.inMetadata = true;
        } else if (qName.equals("item")) {
            readManifestItem(attributes);
        } else if (qName.equals("itemref")) {
            readSpineItemRef(attributes);
        } else if (qName.equals("spine")) {
            // find the ID of the NCX manifest item:
            String tocId = attributes.getValue("toc");
            // now find the href to the ncx manifest item:
            String tocHref = (String) this.manifest.get(tocId);
            // Null when the spine has no toc attribute or the id is not in the manifest.
            this.pkg.setNcxHref(tocHref);
        }
    }

    private void readManifestItem(Attributes attributes) {
        // href="ch003.xhtml" id="id3" media-type="application/xhtml+xml"  
        String id = attributes.getValue("id");
        String href = attributes.getValue("href");
        this.manifest.put(id, href);
    }

    private void readSpineItemRef(Attributes attributes) {
        // <itemref idref="id-25" linear="no"/>
        String linear = attributes.getValue("linear");
        // Only itemrefs marked linear="no" are skipped; a missing linear attribute counts as
        // linear. Idrefs not in the manifest are skipped as well.
        if (!"no".equals(linear)) {
            String idref = attributes.getValue("idref");
            String href = (String) this.manifest.get(idref);
            if (href != null) {
                this.pkg.addSpineItem(href);
            }
        }
    }
    
    @Override
    public void endElement (String uri, String localName, String qName) {
        if (localName.length() != 0) {
            qName = localName;
        }
        if (qName.equals("metadata")) {
            this.inMetadata = false;
        } else if (this.inMetadata) {
            // <dc:title> Book </dc:title> stores title with the text " Book " untrimmed. The reset
            // name stops characters from collecting text until the next metadata start tag.
            this.pkg.setMetadata(this.currentMetaName, this.textBuffer.toString());
            this.textBuffer.setLength(0);
            this.currentMetaName = null;
        }
    }
    
    @Override
    public void characters (char ch[], int start, int length) {
        // Text is collected only while a metadata element is open.
        if (this.currentMetaName != null) {
            this.textBuffer.append (ch, start, length);
        }
    }

    public EpubBook getPackage() {
        return this.pkg;
    }
    

}
