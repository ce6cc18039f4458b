/*
 * A blog section of the church. initFromXML keeps the feed URL, load reads the feed's items into
 * entries of type E, and getEntryById searches the entries kept by the last load. Each load
 * replaces the whole list through a volatile field, so another thread sees the old list or the new
 * one. Until the first load the list is empty, and every lookup gives null.
 */
package com.vallenor.library.area;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.vallenor.library.LibApplication;
import com.vallenor.library.features.BlogsListFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.RecentEntry;
import com.vallenor.library.repository.IOUtils;
import com.vallenor.library.util.StringUtils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The posts of a blog, read from its RSS 2.0 feed (the url attribute).
 */
public class BlogsArea<E extends RecentEntry> extends AbstractArea {

  public static final String TYPE = "blogs";

  private String url;
  private volatile List<E> entries = Collections.emptyList();

  public BlogsArea(@NonNull Church church, @NonNull String id) {
    super(church, id);
  }

  @NonNull
  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  public void initFromXML(@NonNull Element e) {
    super.initFromXML(e);
    // A missing url attribute reads as an empty string, which fixURls leaves empty.
    url = LinkArea.fixURls(e.getAttribute("url"));
  }

  @Nullable
  @Override
  public Fragment createFragment() {
    return BlogsListFragment.newInstance(getArguments());
  }

  @Nullable
  public E getEntryById(String id) {
    for (E e : entries) {
      if (e.getId().equals(id)) return e;
    }
    return null;
  }

  /**
   * Reads the feed's items (guid, or else link, as the id; title; link; description),
   * keeps them and returns them. Blocks: call it off the main thread.
   */
  public List<E> load() throws Exception {
    Element root = LibApplication.getInstance().getIOUtils().getXMLContent(url, IOUtils.SOURCE.LATEST_CONTENT);
    List<E> result = new ArrayList<>();
    // Finds items at any depth, in document order.
    NodeList items = root.getElementsByTagName("item");
    for (int i = 0; i < items.getLength(); i++) {
      Element item = (Element) items.item(i);
      E entry = newEntry();
      entry.setTitle(text(item, "title"));
      entry.setGotoUrl(text(item, "link"));
      entry.setSummary(text(item, "description"));
      String guid = text(item, "guid");
      // An item with a blank or missing guid uses its link as the id. If getGotoUrl then gives
      // null, String.valueOf turns it into the text null, so such items share one id and
      // getEntryById returns the first of them.
      entry.setId(StringUtils.isNotBlank(guid) ? guid : String.valueOf(entry.getGotoUrl()));
      entry.setAreaId(getId());
      result.add(entry);
    }
    // The list is swapped in only after every item is read. A fetch or parse that throws leaves
    // the old entries in place.
    entries = result;
    return result;
  }

  @SuppressWarnings("unchecked")
  protected E newEntry() {
    // The cast is unchecked, so a subclass whose E is narrower than RecentEntry has to make its
    // own entries here.
    return (E) new RecentEntry(church);
  }

  @Nullable
  private static String text(Element item, String tag) {
    NodeList nodes = item.getElementsByTagName(tag);
    // The first element with that tag anywhere inside the item, trimmed, or null when there is
    // none.
    return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
  }
}
