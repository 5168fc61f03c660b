/*
 * Parser contract: parse() may fail with IOException, and getResult and getFeed return its
 * FeedEntry and Feed results.
 */
package com.zalmeno.ibook.opds;

import java.io.IOException;

import unnamed.Feed;
import unnamed.FeedEntry;

public interface IOpdsParser {
	public void parse() throws IOException;

	public FeedEntry getResult();
	
	public Feed getFeed();
}
