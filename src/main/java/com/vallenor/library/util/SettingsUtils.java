package com.vallenor.library.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The user's notification settings, kept in SharedPreferences.
 */
public class SettingsUtils {

  private static final String KEY_GROUP_PUSH_UPDATE = "groupPushNotificationsUpdate_";
  private static final String KEY_MEMBERS_PUSH_ENABLED = "membersPushNotificationsEnabled";

  private final SharedPreferences settings;
  private final SharedPreferences membersPushStatus;

  public SettingsUtils(Context context) {
    settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    membersPushStatus = context.getSharedPreferences("members_push_status", Context.MODE_PRIVATE);
  }

  /**
   * When the user last answered the notification groups dialog of that church; null if never.
   */
  @Nullable
  public Date getGroupPushNotificationsUpdateDate(String churchId) {
    // -1 marks a missing key; stored times are epoch milliseconds, so any negative value reads as
    // never.
    long time = settings.getLong(KEY_GROUP_PUSH_UPDATE + churchId, -1);
    return time < 0 ? null : new Date(time);
  }

  /**
   * The ids of the campuses whose notifications the user turned on.
   */
  public Set<String> getAllMembersPushNotificationsEnabled() {
    // The returned set belongs to SharedPreferences and must not be modified; copy it before
    // editing.
    return settings.getStringSet(KEY_MEMBERS_PUSH_ENABLED, Collections.emptySet());
  }

  /**
   * Per church id, whether its notifications are on; churches never set are absent.
   */
  public Map<String, Boolean> getAllMembersPushNotificationsStatus() {
    // A fresh map on each call, so callers may change it without touching the stored values.
    Map<String, Boolean> result = new HashMap<>();
    // Values of other types in that file are skipped rather than failing the cast.
    for (Map.Entry<String, ?> e : membersPushStatus.getAll().entrySet()) {
      if (e.getValue() instanceof Boolean) result.put(e.getKey(), (Boolean) e.getValue());
    }
    return result;
  }
}
