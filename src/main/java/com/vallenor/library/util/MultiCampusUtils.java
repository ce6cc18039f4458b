package com.vallenor.library.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.vallenor.library.model.Church;

/**
 * Whether the user has chosen a campus of a multi-campus church, kept in SharedPreferences.
 */
public class MultiCampusUtils {

  private final SharedPreferences prefs;

  public MultiCampusUtils(Context context) {
    prefs = context.getSharedPreferences("multicampus", Context.MODE_PRIVATE);
  }

  /**
   * False until a value is stored under this church's id; keys are per church, so each church
   * starts uninitialised.
   */
  public boolean isMulticampusInitialized(Church church) {
    return prefs.getBoolean("initialized_" + church.getId(), false);
  }
}
