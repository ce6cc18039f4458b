/*
 * Null-safe blank checks on any CharSequence; isNotBlank is simply the negation of isBlank.
 */
package com.vallenor.library.util;

import androidx.annotation.Nullable;

/**
 * Null-safe string checks.
 */
public final class StringUtils {

  private StringUtils() {
  }

  /**
   * True for null, empty or whitespace-only text.
   */
  public static boolean isBlank(@Nullable CharSequence s) {
    // Each char is judged by Character.isWhitespace, which does not count a non-breaking space, so
    // such text is not blank.
    if (s == null) return true;
    for (int i = 0; i < s.length(); i++) {
      if (!Character.isWhitespace(s.charAt(i))) return false;
    }
    return true;
  }

  public static boolean isNotBlank(@Nullable CharSequence s) {
    return !isBlank(s);
  }
}
