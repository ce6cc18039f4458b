package com.vallenor.library;

import android.app.Activity;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

/**
 * Opens links in a Custom Tab of the user's browser.
 */
public class CustomTabs {

  public void openUrl(Activity activity, String url) {
    // setShowTitle puts the page's title in the tab's toolbar above its URL.
    new CustomTabsIntent.Builder().setShowTitle(true).build().launchUrl(activity, Uri.parse(url));
  }
}
