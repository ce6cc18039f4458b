package com.vallenor.library.util;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import org.w3c.dom.Element;

/**
 * Colours of the church theme.
 */
public final class ColorUtil {

  private ColorUtil() {
  }

  /**
   * The colour in the element's attribute, as "#RRGGBB", "RRGGBB" or with alpha; the app's
   * default colour when the attribute is blank or unreadable.
   */
  public static int decodeHexColor(@NonNull Context context, @NonNull Element e,
      @NonNull String attribute, @ColorRes int defaultColor) {
    // getAttribute gives "" for a missing attribute, so the trim never sees null.
    String value = e.getAttribute(attribute).trim();
    if (StringUtils.isNotBlank(value)) {
      try {
        // Adds the "#" that parseColor needs: "FF8800" becomes "#FF8800", and eight digits read as
        // AARRGGBB.
        return Color.parseColor(value.startsWith("#") ? value : "#" + value);
      } catch (IllegalArgumentException ignored) {
      }
    }
    return ContextCompat.getColor(context, defaultColor);
  }
}
