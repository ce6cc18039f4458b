package com.vallenor.library.area;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.vallenor.library.features.WebBrowserFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.util.StringUtils;

import org.w3c.dom.Element;

import java.util.Locale;

/**
 * A web page of the church, shown in the in-app browser.
 */
public class LinkArea extends AbstractArea {

  public static final String TYPE = "link";

  private String url;
  private boolean useExternalBrowser;

  public LinkArea(@NonNull Church church, @NonNull String id) {
    super(church, id);
  }

  @NonNull
  @Override
  public String getType() {
    return TYPE;
  }

  /**
   * Reads the url and the useExtBrowser option.
   */
  @Override
  public void initFromXML(@NonNull Element e) {
    super.initFromXML(e);
    url = fixURls(e.getAttribute("url"));
    // parseBoolean is true only for "true" in any case; a missing attribute gives false.
    useExternalBrowser = Boolean.parseBoolean(e.getAttribute("useExtBrowser"));
  }

  @Nullable
  @Override
  public Fragment createFragment() {
    return WebBrowserFragment.Companion.newInstance(url, getId());
  }

  public String getUrl() {
    return url;
  }

  public boolean isUseExternalBrowser() {
    return useExternalBrowser;
  }

  /**
   * The URL trimmed, with "http://" added when it names no scheme.
   */
  public static String fixURls(String url) {
    if (url == null) return null;
    String u = url.trim();
    if (u.isEmpty() || u.matches("(?i)^[a-z][a-z0-9+.-]*:.*")) return u;
    return "http://" + u;
  }

  /**
   * True when the URL is to open outside the app: the church asks for it, the area asks for it,
   * or the URL starts with one of the church's app URL schemes.
   */
  public static boolean checkUseExternalBrowser(String url, @Nullable AbstractArea area,
      @Nullable Church church) {
    // The church-wide setting wins over the area's and the URL's.
    if (church != null && church.isUseExternalBrowser()) return true;
    if (area instanceof LinkArea && ((LinkArea) area).isUseExternalBrowser()) return true;
    if (church == null || url == null) return false;
    String u = url.toLowerCase(Locale.ROOT);
    for (String scheme : church.getAppUrlSchemes()) {
      // Blank schemes are skipped, since an empty prefix would match every URL.
      if (StringUtils.isNotBlank(scheme) && u.startsWith(scheme.toLowerCase(Locale.ROOT))) {
        return true;
      }
    }
    return false;
  }
}
