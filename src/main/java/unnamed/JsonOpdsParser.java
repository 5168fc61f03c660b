package unnamed;

import com.zalmeno.ibook.opds.IOpdsParser;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A parser for json based OSG encodings.
 * Expected JSON format is:
 * <pre>
 * {
 *  title: 'Books',
 *  items: [
 *      { 
 *        title: 'The Start',
 *        content: 'The Start',
 *        link: 'http://books.example/epub'
 *      }
 *  ]
 * } 
 * </pre>
 *
 */
public final class JsonOpdsParser implements IOpdsParser {

	private Feed feed;
	private FeedEntry entry;
	private String json;

	public JsonOpdsParser (String json) {
		super();
		this.json = json;
	}

	@Override
	public void parse() throws IOException{
		// The text is cleared only after a successful parse, so later calls do nothing. On failure
		// it stays set.
		if (this.json != null) {
			try {
				JSONObject object = new JSONObject(this.json);
				JSONArray items = object.getJSONArray("items");
				if (items != null) {
					this.feed = parseFeed(object);
				} else {
					parseSingleEntry(object);
				}
			} catch (JSONException e) {
				// JSON errors are logged and rethrown as IOException carrying only the message.
				e.printStackTrace();
				throw new IOException(e.getMessage());
			}
			this.json = null;
		}
	}

	private Feed parseFeed(JSONObject jsonObject) throws JSONException {
		Feed feed = new Feed();
		// A missing title becomes "".
		String title = jsonObject.optString("title", "");
		feed.title = title;
		JSONArray items = jsonObject.getJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			JSONObject itemObject = items.getJSONObject(i);
			FeedEntry entry = parseEntry (itemObject);
			feed.addEntry(entry);
		}
		return feed;
	}


	/** 
	 * Parses a single object of the items array, which needs
	 * the members title, content and link.
	 */
	private FeedEntry parseEntry(JSONObject jsonObject) throws JSONException {
		FeedEntry entryOpds = new FeedEntry();
		// title, content and link are all required; a missing one throws and fails the whole feed.
		entryOpds.title = jsonObject.getString("title");
		entryOpds.content = jsonObject.getString("content");
		String href = jsonObject.getString("link");
		// The link becomes an atom+xml Link with no rel or title, which addLink keeps and records
		// as atomHref.
		Link link = new Link("application/atom+xml", null, href, null);
		entryOpds.addLink(link);
		return entryOpds;
	}

	private FeedEntry parseSingleEntry(JSONObject object) {
		return null;
	}

	@Override
	public Feed getFeed() {
		return this.feed;
	}

	@Override
	public FeedEntry getResult() {
		return this.entry;
	}
	
	

}
