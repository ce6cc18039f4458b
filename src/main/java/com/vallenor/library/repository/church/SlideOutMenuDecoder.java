/*
 * Builds the church's slide-out menu from the item elements of its XML, after FeedDecoder's call
 * has loaded it. Each item becomes a RecentEntry whose gotoUrl holds the item's destination.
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
 * The items of the slide-out menu, each a title and where it goes:
 * <pre>
 * &lt;slideoutMenu&gt;
 *   &lt;item id="events" title="Events" url="app://events"/&gt;
 * &lt;/slideoutMenu&gt;
 * </pre>
 */
public class SlideOutMenuDecoder extends FeedDecoder {

  public SlideOutMenuDecoder(@NonNull IOUtils loader, @NonNull ExecutorService xs,
      @NonNull Church church, @NonNull String url) {
    super(loader, xs, church, url);
  }

  @Override
  protected void decode(@NonNull Element root) {
    List<RecentEntry> items = new ArrayList<>();
    for (Element e : children(root, "item")) {
      RecentEntry item = new RecentEntry(church);
      item.setId(e.getAttribute("id"));
      item.setTitle(e.getAttribute("title"));
      // The url attribute becomes gotoUrl. areaId stays null, so getArguments on such an item
      // depends on how the church handles a null area id.
      item.setGotoUrl(e.getAttribute("url"));
      items.add(item);
    }
    // Replaces the menu list in one call, after every item is built.
    church.setSlideOutMenuItems(items);
  }
}
