/*
 * Applies a church's colours to widgets: an instance holds an optional church and tints progress
 * bars with its theme colour, while the static method styles a TabLayout from a church passed in
 * directly.
 */
package com.vallenor.library.util;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;
import com.vallenor.library.model.Church;

/**
 * Paints views in the church's theme colours.
 */
public class ThemeHelper {

  @Nullable
  private final Church church;

  public ThemeHelper(@Nullable Church church) {
    this.church = church;
  }

  public void setProgressBarTheme(@Nullable ProgressBar progressBar) {
    // Either value being null makes this a no-op, so it can be called before a church is set or
    // when the bar is absent.
    if (church != null && progressBar != null) {
      progressBar.setIndeterminateTintList(ColorStateList.valueOf(church.getThemeColor()));
    }
  }

  /**
   * Tab bar background, icon and text colours, and the selected tab's indicator in the theme
   * colour.
   */
  public static void setTabLayoutChurchTheme(Church church, Resources resources, TabLayout tabLayout) {
    tabLayout.setBackgroundColor(church.getTabBarBackgroundColor());
    tabLayout.setSelectedTabIndicatorColor(church.getThemeColor());
    tabLayout.setTabTextColors(church.getTabBarIconColor(), church.getTabBarActiveIconColor());
    // State lists match in order and the empty set matches any state, so the selected entry must
    // come first; swapped, every tab would take the inactive colour.
    tabLayout.setTabIconTint(new ColorStateList(
        new int[][] {new int[] {android.R.attr.state_selected}, new int[0]},
        new int[] {church.getTabBarActiveIconColor(), church.getTabBarIconColor()}));
  }
}
