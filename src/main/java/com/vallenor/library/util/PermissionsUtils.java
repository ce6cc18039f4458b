package com.vallenor.library.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runs an action once the permission it needs is granted, asking for it first when needed.
 */
public class PermissionsUtils {

  /**
   * Ties the permission result back to this helper; results carrying any other request code are
   * ignored.
   */
  private static final int REQUEST_WRITE_STORAGE = 112;

  private final Activity activity;
  private Runnable pendingWriteAction;

  public PermissionsUtils(Activity activity) {
    this.activity = activity;
  }

  /**
   * Android 10 and later write downloads without the permission; earlier versions ask for it and
   * run the action when the user grants it.
   */
  public void checkWriteStoragePermission(@NonNull Runnable action) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
        || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        == PackageManager.PERMISSION_GRANTED) {
      action.run();
    } else {
      // Only one action waits at a time: a second request before the result replaces the first.
      pendingWriteAction = action;
      ActivityCompat.requestPermissions(activity,
          new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
    }
  }

  /**
   * Must be forwarded from the activity's own result callback; nothing here registers for it.
   */
  public void onRequestPermissionsResult(int requestCode, @NonNull int[] grantResults) {
    if (requestCode == REQUEST_WRITE_STORAGE && pendingWriteAction != null) {
      // An empty result array means the request was interrupted, so the action is dropped as if
      // denied.
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        pendingWriteAction.run();
      }
      // Cleared whether granted or denied, so a later result cannot run the same action again.
      pendingWriteAction = null;
    }
  }
}
