#!/usr/bin/env python3
"""Builds the stand-in catalog's sample book, catalog.bookshelf.example/opds/books/lantern-keeper.epub:
a small EPUB 2 of original text (mimetype first and stored, then container, OPF, NCX, one chapter, a cover)."""
import os, zipfile

HERE = os.path.dirname(os.path.abspath(__file__))
OUT = os.path.join(HERE, 'catalog.bookshelf.example/opds/books/lantern-keeper.epub')
COVER = os.path.join(HERE, 'catalog.bookshelf.example/opds/covers/lantern-keeper.png')

STORY = [
    "Every night Wen lit the forty-one lamps of Lantern Street, starting at the baker's door and ending at the bridge.",
    "Every morning, when he walked back to put them out, one of them was already cold. It was never the same lamp twice.",
    "He tried new wicks, then new oil, then a new glass for the lamp by the bridge. The lamps did not care.",
    "On the forty-first night he did not go home. He sat under the last lamp with a blanket and a pot of tea and waited.",
    "Near dawn a moth the size of his hand came down the street, landed on the glass, and folded the flame inside its wings like a letter.",
    "Wen let it go. Now he lights forty-two lamps, and leaves the last one for whoever needs it.",
]

CONTAINER = '''<?xml version="1.0" encoding="UTF-8"?>
<container version="1.0" xmlns="urn:oasis:names:tc:opendocument:xmlns:container">
  <rootfiles><rootfile full-path="OEBPS/content.opf" media-type="application/oebps-package+xml"/></rootfiles>
</container>'''

OPF = '''<?xml version="1.0" encoding="UTF-8"?>
<package xmlns="http://www.idpf.org/2007/opf" version="2.0" unique-identifier="bookid">
  <metadata xmlns:dc="http://purl.org/dc/elements/1.1/">
    <dc:title>The Lantern Keeper</dc:title>
    <dc:creator>Mira Hollins</dc:creator>
    <dc:subject>Short story</dc:subject>
    <dc:language>en</dc:language>
    <dc:identifier id="bookid">urn:lantern:book:lantern-keeper</dc:identifier>
    <meta name="cover" content="cover"/>
  </metadata>
  <manifest>
    <item id="ncx" href="toc.ncx" media-type="application/x-dtbncx+xml"/>
    <item id="ch1" href="chapter1.xhtml" media-type="application/xhtml+xml"/>
    <item id="cover" href="images/cover.png" media-type="image/png"/>
  </manifest>
  <spine toc="ncx"><itemref idref="ch1"/></spine>
</package>'''

NCX = '''<?xml version="1.0" encoding="UTF-8"?>
<ncx xmlns="http://www.daisy.org/z3986/2005/ncx/" version="2005-1">
  <head><meta name="dtb:uid" content="urn:lantern:book:lantern-keeper"/></head>
  <docTitle><text>The Lantern Keeper</text></docTitle>
  <navMap><navPoint id="p1" playOrder="1"><navLabel><text>The Forty-First Lamp</text></navLabel>
    <content src="chapter1.xhtml"/></navPoint></navMap>
</ncx>'''

CHAPTER = '''<?xml version="1.0" encoding="UTF-8"?>
<html xmlns="http://www.w3.org/1999/xhtml"><head><title>The Forty-First Lamp</title></head>
<body><h1>The Forty-First Lamp</h1>
%s
</body></html>''' % '\n'.join('<p>%s</p>' % p for p in STORY)

with zipfile.ZipFile(OUT, 'w') as z:
    z.writestr(zipfile.ZipInfo('mimetype'), 'application/epub+zip', zipfile.ZIP_STORED)
    for name, data in (('META-INF/container.xml', CONTAINER), ('OEBPS/content.opf', OPF),
                       ('OEBPS/toc.ncx', NCX), ('OEBPS/chapter1.xhtml', CHAPTER)):
        z.writestr(name, data, zipfile.ZIP_DEFLATED)
    z.write(COVER, 'OEBPS/images/cover.png', zipfile.ZIP_DEFLATED)
print(OUT, os.path.getsize(OUT))
