package com.vallenor.library.repository.church;

import android.util.Log;

import androidx.annotation.NonNull;

import com.vallenor.library.model.Church;
import com.vallenor.library.repository.IOUtils;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

/**
 * A follow-up feed of the church: loads its XML and fills one of the church's lists. A failed
 * load leaves the list as it was and gives null.
 */
abstract class FeedDecoder implements Callable<Church> {

  @NonNull protected final IOUtils loader;
  @NonNull protected final ExecutorService xs;
  @NonNull protected final Church church;
  @NonNull protected final String url;

  FeedDecoder(@NonNull IOUtils loader, @NonNull ExecutorService xs, @NonNull Church church,
      @NonNull String url) {
    this.loader = loader;
    this.xs = xs;
    this.church = church;
    this.url = url;
  }

  protected abstract void decode(@NonNull Element root);

  @Override
  public Church call() {
    try {
      // With LATEST_CONTENT, a failed fetch decodes the kept copy if there is one.
      decode(loader.getXMLContent(url, IOUtils.SOURCE.LATEST_CONTENT));
      return church;
    } catch (Exception e) {
      Log.w(getClass().getSimpleName(), "Could not load " + url, e);
      return null;
    }
  }

  /**
   * The direct child elements of the root with that tag.
   */
  protected static List<Element> children(Element root, String tag) {
    List<Element> result = new ArrayList<>();
    NodeList nodes = root.getChildNodes();
    for (int i = 0; i < nodes.getLength(); i++) {
      Node n = nodes.item(i);
      // Direct children only; matching elements nested deeper are skipped. The tag is compared
      // exactly, so a prefixed name such as "a:feed" does not match.
      if (n.getNodeType() == Node.ELEMENT_NODE && ((Element) n).getTagName().equals(tag)) {
        result.add((Element) n);
      }
    }
    return result;
  }
}
