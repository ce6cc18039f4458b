/*
 * Collects the text of each scheme element into the church's list of URL prefixes that open
 * outside the app. FeedDecoder's call loads the XML and then runs decode.
 */
package com.vallenor.library.repository.church;

import androidx.annotation.NonNull;

import com.vallenor.library.model.Church;
import com.vallenor.library.repository.IOUtils;
import com.vallenor.library.util.StringUtils;

import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * The URL prefixes that open in other apps, not in the in-app browser:
 * <pre>
 * &lt;appUrlSchemes&gt;
 *   &lt;scheme&gt;zoommtg://&lt;/scheme&gt;
 *   &lt;scheme&gt;https://zoom.us/j/&lt;/scheme&gt;
 * &lt;/appUrlSchemes&gt;
 * </pre>
 */
public class AppURLSchemasDecoder extends FeedDecoder {

  public AppURLSchemasDecoder(@NonNull IOUtils loader, @NonNull ExecutorService xs,
      @NonNull Church church, @NonNull String url) {
    super(loader, xs, church, url);
  }

  @Override
  protected void decode(@NonNull Element root) {
    List<String> schemes = new ArrayList<>();
    for (Element e : children(root, "scheme")) {
      if (StringUtils.isNotBlank(e.getTextContent())) schemes.add(e.getTextContent().trim());
    }
    // Replaces any earlier list in one call.
    church.setAppUrlSchemes(schemes);
  }
}
