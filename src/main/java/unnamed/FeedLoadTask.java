/*
 * Runs one feed download off the UI thread and hands the outcome to one receiver: a FeedFragment
 * through appendPage, or a BookDetailFragment through onEvent. The constructor used decides which
 * receiver field is set and whether the URL is given directly or built from a search template.
 * doInBackground calls parseFeed, which resolves a search URL if needed, fetches the text, picks a
 * JSON or Atom parser by its first character and stores either a feed or a single entry.
 * onPostExecute then runs showResult, which turns errorCode into a message: 101 for a failed or
 * empty download, 102 for a parse failure.
 */
package unnamed;

import android.os.AsyncTask;

import com.zalmeno.ibook.opds.IOpdsParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

public class FeedLoadTask
extends AsyncTask {
    private BookDetailFragment callback;
    private Feed feed;
    private FeedEntry entry;
    private FeedFragment owner;
    private String searchTerms;
    private String type;
    private String url;
    private String urlTemplate;
    /**
     * -1 means no error. showResult looks up a message only for positive codes.
     */
    private int errorCode;

    public FeedLoadTask(BookDetailFragment controller, String feedUrl) {
        errorCode = -1;
        callback = controller;
        url = feedUrl;
    }

    public FeedLoadTask(FeedFragment controller, String feedUrl) {
        errorCode = -1;
        owner = controller;
        url = feedUrl;
    }

    /**
     * Leaves url null. parseFeed fills it from urlTemplate and searchTerms when type is "search".
     */
    public FeedLoadTask(FeedFragment controller, String pageType, String urlPart, String searchValues) {
        errorCode = -1;
        owner = controller;
        type = pageType;
        urlTemplate = urlPart;
        searchTerms = searchValues;
    }

    /**
     * Every "{searchTerms}" is replaced with the URL-encoded terms. For example,
     * "?q={searchTerms}" with "war and peace" becomes "?q=war+and+peace", because URLEncoder turns
     * spaces into plus signs.
     */
    private String applySearchTerms(String urlTemplate, String searchTerms) {
        String template = urlTemplate;
        String escapedTerms;
        try {
            // UnsupportedEncodingException is a subclass of IOException. If encoding fails, the
            // raw terms are inserted instead.
            escapedTerms = URLEncoder.encode(searchTerms, "utf-8");
        } catch (IOException ignored) {
            escapedTerms = searchTerms;
        }
        return template.replace("{searchTerms}", escapedTerms);
    }

    /**
     * Returns the body as text, or null when there is no entity or the request fails. Only a
     * thrown failure sets errorCode 101. The stream is closed in every case.
     */
    private String fetchText(String resourceUrl) {
        String payload = null;

        // Trimming removes surrounding whitespace, which the URI parsing in the HttpGet
        // constructor would reject.
        HttpGet request = new HttpGet(resourceUrl.trim());
        request.setHeader("User-Agent", "Stanza/2.1.1 iPhone OS/3.1.2/iPod touch catalog/2.1.1");
        request.addHeader("Accept-Encoding", "gzip");

        InputStream responseStream = null;
        try {
            HttpResponse response = HttpUtils.executeRequest(request);
            HttpEntity entity = response.getEntity();
            if(entity != null) {
                responseStream = entity.getContent();
                Header contentEncoding = response.getFirstHeader("Content-Encoding");
                // Only gzip is advertised, so only a gzip body is unwrapped. Anything else is read
                // as received.
                if(contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip"))
                    responseStream = new GZIPInputStream(responseStream);
                payload = StreamReader.readText(responseStream);
            }
        } catch(ClientProtocolException e) {
            errorCode = 101;
            e.printStackTrace();
        } catch(IOException e) {
            errorCode = 101;
            e.printStackTrace();
        } finally {
            if(responseStream != null) {
                try { responseStream.close(); } catch(Exception ignored) {}
            }
        }

        return payload;
    }

    /**
     * A template without the placeholder is taken as the URL of an OpenSearch description. Parsed
     * descriptions are cached in the app extras under that URL, but only when they carry a
     * template, so a failed lookup is tried again next time.
     */
    private String resolveSearchUrl() {
        String searchUrl;
        if(!urlTemplate.contains("{searchTerms}")) {
            Map cache = owner.app.getExtras();
            OpenSearchDescription opensearch = (OpenSearchDescription)cache.get(urlTemplate);
            if(opensearch == null) {
                String xml = fetchText(urlTemplate);
                try {
                    opensearch = OpenSearchDescription.parse(xml);
                    if(opensearch != null && opensearch.template != null)
                        cache.put(urlTemplate, opensearch);
                } catch(Throwable e) {
                    e.printStackTrace();
                    // Parse failure: the null return makes parseFeed stop before any feed request.
                    errorCode = 102;
                    return null;
                }
            }
            // No description or no template gives a null URL, and parseFeed stops without setting
            // errorCode itself.
            if(opensearch == null || opensearch.template == null)
                searchUrl = null;
            else
                searchUrl = opensearch.buildSearchUrl(searchTerms);
        } else {
            searchUrl = applySearchTerms(urlTemplate, searchTerms);
        }
        return searchUrl;
    }

    /**
     * Runs on a worker thread. params is ignored, and the outcome is left in the feed, entry and
     * errorCode fields.
     */
    protected Object doInBackground(Object params[]) {
        return parseFeed(null);
    }

    protected void onPostExecute(Object result) {
        // The result is always null. showResult reads the fields on the UI thread instead.
        showResult((Void)result);
    }

    protected void onPreExecute() {
    }

    protected void onProgressUpdate(Object values[]) {
        handleProgress((Integer[])values);
    }

    /**
     * Each constructor sets only one of owner or callback, and owner is checked first.
     */
    protected void showResult(Void unused) {
        String errorMsg = null;
        if(owner != null) {
            if(errorCode > 0)
                errorMsg = owner.app.getMessageForCode(errorCode);
            // Called on failure too, with feed possibly null and the error message set.
            owner.appendPage(feed, errorMsg);
        } else
        if(callback != null) {
            if(errorCode > 0)
                errorMsg = callback.bookApp.getMessageForCode(errorCode);
            // entry is set only when the parser produced no feed.
            callback.onEvent("feed", entry, errorMsg);
        }
    }

    protected Void parseFeed(String args[]) {
        Void result = null;

        // Putting the literal first makes a null type simply skip the search step.
        if("search".equals(type)) {
            url = resolveSearchUrl();
            if(url == null)
                return result;
        }

        String payload = fetchText(url);
        IOpdsParser parser;
        // '{' selects the JSON parser. '<' and every other first character, such as leading
        // whitespace, go to the Atom parser.
        if (payload != null && payload.length() > 0) {
            char firstChar = payload.charAt(0);
            if(firstChar == '{')
                parser = new JsonOpdsParser(payload);
            else
            if(firstChar == '<')
                parser = new AtomOpdsParser(url, payload);
            else
                parser = new AtomOpdsParser(url, payload);
            try {
                // Any Throwable from parsing sets 102 and leaves both feed and entry null.
                parser.parse();
            } catch (Throwable e) {
                errorCode = 102;
                e.printStackTrace();
                return result;
            }
            feed = parser.getFeed();
            if(feed == null)
                entry = parser.getResult();
        } else {
            errorCode = 101;
        }

        return result;
    }

    protected void handleProgress(Integer values[]) {
    }
}
