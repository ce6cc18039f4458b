package com.vallenor.library.util;

import android.content.Context;

import java.time.Instant;
import java.time.ZoneId;
import java.util.Date;

/**
 * Date helpers of the live stream screen.
 */
public final class DateUtils {

  private DateUtils() {
  }

  /**
   * Seconds since the epoch at the local midnight that starts the date's day.
   */
  public static long getDatePartInSeconds(Date date) {
    // Uses the device's zone at call time: 19:00 local on a day gives that day's 00:00 local. On a
    // day that starts in a DST gap, atStartOfDay gives the first valid time.
    return Instant.ofEpochMilli(date.getTime()).atZone(ZoneId.systemDefault()).toLocalDate()
        .atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
  }

  /**
   * The date and time in the device's short format, such as "12/24/26 7:00 PM".
   */
  public static String formatShortDateTime(Context context, Date date) {
    // Date and time are shown in numeric form, in the device's locale.
    return android.text.format.DateUtils.formatDateTime(context, date.getTime(),
        android.text.format.DateUtils.FORMAT_SHOW_DATE
            | android.text.format.DateUtils.FORMAT_NUMERIC_DATE
            | android.text.format.DateUtils.FORMAT_SHOW_TIME);
  }
}
