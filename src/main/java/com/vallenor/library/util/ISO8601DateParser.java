package com.vallenor.library.util;

import androidx.annotation.Nullable;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.Date;

/**
 * Reads the ISO 8601 dates of the church feeds: with an offset or "Z", a local date-time (in the
 * device's zone), or a date alone.
 */
public final class ISO8601DateParser {

  private ISO8601DateParser() {
  }

  /**
   * Null for blank text; an unreadable date throws {@link IllegalArgumentException}.
   */
  @Nullable
  public static Date parse(@Nullable String s) {
    if (StringUtils.isBlank(s)) return null;
    String t = s.trim();
    try {
      // Tried from most to least specific. "2026-12-13T10:00:00Z" matches here; "2026-12-13" falls
      // through to the date-only form.
      return Date.from(OffsetDateTime.parse(t).toInstant());
    } catch (DateTimeParseException ignored) {
    }
    try {
      // With no offset, the time is read in the device's zone at call time.
      return Date.from(LocalDateTime.parse(t).atZone(ZoneId.systemDefault()).toInstant());
    } catch (DateTimeParseException ignored) {
    }
    try {
      return Date.from(LocalDate.parse(t).atStartOfDay(ZoneId.systemDefault()).toInstant());
    } catch (DateTimeParseException e) {
      // Only the date-only failure is kept as the cause.
      throw new IllegalArgumentException("Not an ISO 8601 date: " + s, e);
    }
  }
}
