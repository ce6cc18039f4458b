/*
 * Reports whether the package manager lists the telephony feature for this device.
 */
package com.vallenor.library.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * What the device can do.
 */
public final class DeviceUtil {

  private DeviceUtil() {
  }

  public static boolean hasPhoneAbility(Context context) {
    return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
  }
}
