#!/usr/bin/env python3
"""Builds the EPUBs the shelf imports on first start (src/main/assets/books/*.epub).

The books are short original texts written for this project. Run from the repository root:
    python3 scripts/make_bundled_epubs.py
"""
import struct, zipfile, zlib
from xml.sax.saxutils import escape

BOOKS = [
    ("lighthouse-cat", "The Lighthouse Cat", "Mara Lindqvist", "3c6e91", [
        ("The Island", [
            "On a rock at the edge of the grey sea stood a white lighthouse, and in the lighthouse lived "
            "an old keeper named Edvin and a thin black cat who had never been given a name.",
            "Every evening Edvin climbed the hundred and twelve steps to light the lamp. The cat climbed "
            "them too, one step behind him, and sat on the warm iron rail to watch the beam sweep the water.",
        ]),
        ("The Storm", [
            "One autumn night the wind came howling from the north. Rain struck the glass like gravel, "
            "and the lamp flickered twice and went dark.",
            "Edvin fumbled for matches with cold fingers. The cat, who could see in the dark, found the box "
            "under the bench and pushed it across the floor until it touched his boot.",
        ]),
        ("A Name", [
            "In the morning a fishing boat came in with its nets torn but its crew safe. The captain said "
            "they had steered home by the light, which had burned all night without fail.",
            "Edvin looked at the cat asleep on the rail and decided it was time. From that day on she was "
            "called Lantern, and she answered to it whenever she pleased.",
        ]),
    ]),
    ("small-orchard", "Notes from a Small Orchard", "Tomas Reyes", "6b8e23", [
        ("Spring", [
            "The orchard behind the house has nine trees: four apples, three pears, a plum that leans toward "
            "the road, and a cherry that nobody planted.",
            "In April the blossoms open all in one week. The bees arrive before breakfast and leave at dusk, "
            "and for a few days the whole garden hums like a kettle about to boil.",
        ]),
        ("Summer", [
            "By July the fruit is small and hard and green. The trick is to do nothing: to water when the "
            "soil cracks, to shoo the blackbirds, and otherwise to wait.",
            "Waiting is harder than pruning. I have learned to sit under the plum with a book and let the "
            "afternoon pass at the speed of ripening.",
        ]),
        ("Autumn", [
            "Then, all at once, everything is ready. Baskets fill faster than they can be carried, and the "
            "kitchen smells of cinnamon and boiling sugar.",
            "We give away more than we keep. A neighbour brings back a jar of pear chutney in November, and "
            "that, I think, is the real harvest.",
        ]),
    ]),
]

CONTAINER = """<?xml version="1.0" encoding="UTF-8"?>
<container version="1.0" xmlns="urn:oasis:names:tc:opendocument:xmlns:container">
<rootfiles><rootfile full-path="OEBPS/content.opf" media-type="application/oebps-package+xml"/></rootfiles>
</container>
"""


def png(w, h, rgb):
    px = bytes.fromhex(rgb) + b'\xff'
    raw = b''.join(b'\x00' + px * w for _ in range(h))
    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))


def build(slug, title, author, colour, chapters):
    t, a = escape(title), escape(author)
    items, refs, points = [], [], []
    files = {}
    for i, (name, paras) in enumerate(chapters, 1):
        href = "chapter%d.xhtml" % i
        body = "".join("<p>%s</p>\n" % escape(p) for p in paras)
        files["OEBPS/" + href] = ('<?xml version="1.0" encoding="UTF-8"?>\n'
            '<html xmlns="http://www.w3.org/1999/xhtml"><head><title>%s</title></head>\n'
            '<body><h2>%s</h2>\n%s</body></html>\n' % (escape(name), escape(name), body))
        items.append('<item id="c%d" href="%s" media-type="application/xhtml+xml"/>' % (i, href))
        refs.append('<itemref idref="c%d"/>' % i)
        points.append('<navPoint id="p%d" playOrder="%d"><navLabel><text>%s</text></navLabel>'
                      '<content src="%s"/></navPoint>' % (i, i, escape(name), href))
    files["OEBPS/content.opf"] = ('<?xml version="1.0" encoding="UTF-8"?>\n'
        '<package xmlns="http://www.idpf.org/2007/opf" version="2.0" unique-identifier="uid">\n'
        '<metadata xmlns:dc="http://purl.org/dc/elements/1.1/"><dc:title>%s</dc:title>'
        '<dc:creator>%s</dc:creator><dc:language>en</dc:language>'
        '<dc:identifier id="uid">urn:ibook:%s</dc:identifier></metadata>\n'
        '<manifest><item id="ncx" href="toc.ncx" media-type="application/x-dtbncx+xml"/>'
        '<item id="cover" href="cover.png" media-type="image/png"/>%s</manifest>\n'
        '<spine toc="ncx">%s</spine>\n</package>\n' % (t, a, slug, "".join(items), "".join(refs)))
    files["OEBPS/toc.ncx"] = ('<?xml version="1.0" encoding="UTF-8"?>\n'
        '<ncx xmlns="http://www.daisy.org/z3986/2005/ncx/" version="2005-1">\n'
        '<head><meta name="dtb:uid" content="urn:ibook:%s"/></head>\n'
        '<docTitle><text>%s</text></docTitle>\n<navMap>%s</navMap>\n</ncx>\n' % (slug, t, "".join(points)))
    with zipfile.ZipFile("src/main/assets/books/%s.epub" % slug, "w") as z:
        # mimetype first and stored, as EPUB wants; fixed dates keep the files the same on rebuild
        z.writestr(zipfile.ZipInfo("mimetype"), "application/epub+zip", zipfile.ZIP_STORED)
        files["META-INF/container.xml"] = CONTAINER
        files["OEBPS/cover.png"] = png(120, 160, colour)
        for name in sorted(files):
            z.writestr(zipfile.ZipInfo(name), files[name], zipfile.ZIP_DEFLATED)


for book in BOOKS:
    build(*book)
