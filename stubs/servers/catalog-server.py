#!/usr/bin/env python3
"""Stand-in for the catalog hosts: serves a stubs/servers/<host>/ folder as `python3 -m http.server` does, and
answers the OpenSearch URL <folder>/search.atom?q=... with the book entries (those with an acquisition link) of
the Atom feeds in that folder whose title, author or summary contain the query; an empty feed when none does.

    python3 stubs/servers/catalog-server.py 80 --bind 127.0.0.3 -d stubs/servers/catalog.bookshelf.example
"""
import argparse, functools, glob, os, sys
import xml.etree.ElementTree as ET
from http.server import SimpleHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

ATOM = "http://www.w3.org/2005/Atom"
ET.register_namespace("", ATOM)


def text(entry, path):
    node = entry.find(path, {"a": ATOM})
    return "" if node is None else "".join(node.itertext())


def search(folder, query):
    feed = ET.Element("{%s}feed" % ATOM)
    ET.SubElement(feed, "{%s}id" % ATOM).text = "urn:search:" + query
    ET.SubElement(feed, "{%s}title" % ATOM).text = "Search results"
    query, seen = query.lower(), set()
    for name in sorted(glob.glob(os.path.join(folder, "*.atom"))):
        for entry in ET.parse(name).getroot().findall("a:entry", {"a": ATOM}):
            books = [l for l in entry.findall("a:link", {"a": ATOM}) if "acquisition" in l.get("rel", "")]
            key = text(entry, "a:id")
            fields = (text(entry, "a:title"), text(entry, "a:author/a:name"), text(entry, "a:summary"))
            if books and key not in seen and any(query in f.lower() for f in fields):
                seen.add(key)
                feed.append(entry)
    return ET.tostring(feed, encoding="utf-8", xml_declaration=True)


class Handler(SimpleHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        if not url.path.endswith("/search.atom"):
            return super().do_GET()
        folder = os.path.dirname(self.translate_path(url.path))
        body = search(folder, parse_qs(url.query).get("q", [""])[0])
        self.send_response(200)
        self.send_header("Content-Type", "application/atom+xml;charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    args = argparse.ArgumentParser()
    args.add_argument("port", type=int, nargs="?", default=8000)
    args.add_argument("--bind", "-b", default="")
    args.add_argument("--directory", "-d", default=os.getcwd())
    opts = args.parse_args()
    server = ThreadingHTTPServer((opts.bind, opts.port), functools.partial(Handler, directory=opts.directory))
    print("Serving HTTP on %s port %d" % server.server_address[:2], flush=True)
    server.serve_forever()
