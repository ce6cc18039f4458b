/*
 * Hosts a WebBrowserFragment declared in the layout and routes back presses and area selection to
 * it. onCreate finds the fragment by id, and onBackPressed lets it handle back first. selectArea
 * hands the chosen area and the intent extras to the fragment and sets the title, preferring a
 * non-blank XTRA_TITLE extra over the area's own title.
 */
package com.vallenor.library;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.features.WebBrowserFragment;
import com.vallenor.library.util.StringUtils;

public class WebBrowserActivity extends LibAbstractActivity<LibApplication> {

  public static final String XTRA_TITLE = "com.vallenor.library.WebBrowserActivity.XTRA_TITLE";
  public static final String XTRA_URL = "com.vallenor.library.WebBrowserActivity.XTRA_URL";

  private static final boolean DEBUG = false;
  private static final String TAG = "WebBrowserActivity";
  private WebBrowserFragment webBrowserFragment;

  @Override
  public void onBackPressed() {

    // Finishes when the fragment is absent or its onBackPressed returns false.
    if (webBrowserFragment == null || !webBrowserFragment.onBackPressed()) {
      finish();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_webbrowser);
    setUpIndicator();

    FragmentManager fm = getSupportFragmentManager();
    webBrowserFragment = (WebBrowserFragment) fm.findFragmentById(R.id.webbrowser_fragment);
  }

  @Override
  protected void onDestroy() {
    // Clears every child of the window's decor view before the base teardown, so the layout,
    // including the fragment's views, is detached from the window.
    ViewGroup webGroup = (ViewGroup) getWindow().getDecorView();
    if (webGroup != null) {
      webGroup.removeAllViews();
    }
    super.onDestroy();
  }

  @Override
  public boolean selectArea(String areaId) {
    String title = getIntent().getStringExtra(XTRA_TITLE);

    // Area setup runs only when the base class returns true, and that value is returned. The title
    // is still set when it is false, as long as the extra is non-blank.
    boolean updateTitle = super.selectArea(areaId);
    if (updateTitle) {
      AbstractArea area = church.getAreaById(areaId);
      if (StringUtils.isBlank(title)) {
        title = area.getTitle();
      }
      webBrowserFragment.setArea(area);
      webBrowserFragment.setArguments(getIntent().getExtras());
    }

    if (StringUtils.isNotBlank(title)) {
      setTitle(title);
    }

    return updateTitle;
  }

  @Override
  public boolean shouldDisplayHomeUp() {
    return true;
  }
}
