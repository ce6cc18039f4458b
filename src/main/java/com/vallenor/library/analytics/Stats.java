package com.vallenor.library.analytics;

import android.util.Log;

/**
 * Usage statistics. The analytics service is not part of this build: events go to the log.
 */
public final class Stats {

  private static final String TAG = "Stats";

  private Stats() {
  }

  public static void logError(String event, String message, Throwable error) {
    // The stack trace goes to the log with the event and message.
    Log.e(TAG, event + ": " + message, error);
  }
}
