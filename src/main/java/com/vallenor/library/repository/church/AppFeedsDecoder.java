/*
 * Reads the app-feeds XML into the church's list of app feeds. FeedDecoder's call loads the XML
 * first, then hands its root to decode. Each feed element becomes a RecentEntry whose gotoUrl is
 * the feed's address and whose areaId names the area that shows it.
 */
package com.vallenor.library.repository.church;

import androidx.annotation.NonNull;

import com.vallenor.library.model.Church;
import com.vallenor.library.model.RecentEntry;
import com.vallenor.library.repository.IOUtils;

import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * The church's content feeds, each with the area that shows it:
 * <pre>
 * &lt;appFeeds&gt;
 *   &lt;feed id="news" title="News" url="https://…/news.rss" areaId="blog"/&gt;
 * &lt;/appFeeds&gt;
 * </pre>
 */
public class AppFeedsDecoder extends FeedDecoder {

  public AppFeedsDecoder(@NonNull IOUtils loader, @NonNull ExecutorService xs,
      @NonNull Church church, @NonNull String url) {
    super(loader, xs, church, url);
  }

  @Override
  protected void decode(@NonNull Element root) {
    List<RecentEntry> feeds = new ArrayList<>();
    // Only direct children named feed count. A missing attribute gives an empty string, not null.
    for (Element e : children(root, "feed")) {
      RecentEntry feed = new RecentEntry(church);
      feed.setId(e.getAttribute("id"));
      feed.setTitle(e.getAttribute("title"));
      feed.setGotoUrl(e.getAttribute("url"));
      feed.setAreaId(e.getAttribute("areaId"));
      feeds.add(feed);
    }
    // The church gets the list once, after the loop, so it never sees a half-built one.
    church.setAppFeeds(feeds);
  }
}
