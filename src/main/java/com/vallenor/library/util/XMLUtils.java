package com.vallenor.library.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Cleans text read from the church feeds.
 */
public final class XMLUtils {

  private XMLUtils() {
  }

  /**
   * The text of an attribute or element, with a null read as empty and non-breaking spaces as
   * plain ones.
   */
  @NonNull
  public static String getFromXML(@Nullable String s) {
    if (s == null) return "";
    // Only U+00A0 is replaced; other Unicode spaces pass through unchanged.
    return s.replace('\u00A0', ' ');
  }

  /**
   * Multi-line text: line endings made uniform, each line trimmed at its end, and the whole
   * trimmed.
   */
  @NonNull
  public static String getPreformattedFromXML(@Nullable String s) {
    // \r\n goes before lone \r, else each pair would become two newlines. Example: "a \r\nb\r"
    // gives "a\nb".
    String[] lines = getFromXML(s).replace("\r\n", "\n").replace('\r', '\n').split("\n", -1);
    StringBuilder b = new StringBuilder();
    for (String line : lines) {
      if (b.length() > 0) b.append('\n');
      b.append(line.replaceAll("\\s+$", ""));
    }
    return b.toString().trim();
  }
}
