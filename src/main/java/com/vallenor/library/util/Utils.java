package com.vallenor.library.util;

import android.text.Html;
import android.text.Spanned;

/**
 * Small helpers without a better home.
 */
public final class Utils {

  private Utils() {
  }

  public static Spanned fromHtml(String html) {
    // Legacy mode separates block elements with two newlines.
    return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
  }
}
