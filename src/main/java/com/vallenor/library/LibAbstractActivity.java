package com.vallenor.library;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.LinkArea;
import com.vallenor.library.externalapps.Email;
import com.vallenor.library.features.common.AbstractFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.ClickTarget;
import com.vallenor.library.util.PermissionsUtils;
import com.vallenor.library.util.StringUtils;

/**
 * Base of the app's activities: takes the church from the application once the activity starts,
 * hands it to its screens and selects the area that the intent names.
 */
public abstract class LibAbstractActivity<A extends LibApplication> extends AppCompatActivity {

  /**
   * The same key as the areas' fragment arguments, so an area id reads the same from an intent or
   * from arguments.
   */
  public static final String XTRA_AREA_ID = AbstractArea.XTRA_AREA_ID;

  protected Church church;
  protected Context context;
  private PermissionsUtils permissionsUtils;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    // No window feature is asked for.
    onCreate(savedInstanceState, false, 0);
  }

  /**
   * With requestFeature, asks for the window feature (such as Window.FEATURE_ACTION_BAR_OVERLAY)
   * first.
   */
  protected void onCreate(@Nullable Bundle savedInstanceState, boolean requestFeature, int feature) {
    // Window features must be asked for before the content is set, so this comes before
    // super.onCreate and the subclass's setContentView.
    if (requestFeature) {
      supportRequestWindowFeature(feature);
    }
    super.onCreate(savedInstanceState);
    context = this;
    permissionsUtils = new PermissionsUtils(this);
    // Delivered once the activity has started, after the subclass has set its content view.
    getApp().getChurchData().observe(this, loaded -> {
      setChurch(loaded);
      // Runs on every posted value, so each load selects the intent's area again.
      String areaId = getIntent().getStringExtra(XTRA_AREA_ID);
      if (areaId != null) {
        selectArea(areaId);
      }
    });
    // Loads again after a load that read the kept copy or nothing, so a later start gets the feed.
    Church current = getApp().getChurchData().getValue();
    // The value is null until the first load has posted.
    if (current == null || getApp().isOffline() || current.getLoadLevel() == Church.LOAD_LEVEL.NOT_LOADED) {
      getApp().loadChurch();
    }
  }

  @SuppressWarnings("unchecked")
  public A getApp() {
    return (A) getApplication();
  }

  @Nullable
  public Church getChurch() {
    return church;
  }

  /**
   * Keeps the church and hands it to the screens already shown.
   */
  public void setChurch(@Nullable Church church) {
    this.church = church;
    for (Fragment f : getSupportFragmentManager().getFragments()) {
      if (f instanceof AbstractFragment) {
        ((AbstractFragment<?, ?>) f).refreshChurch();
      }
    }
  }

  /**
   * True when the church has the area.
   */
  public boolean selectArea(String areaId) {
    // Subclasses call this first and stop when it is false.
    return church != null && church.getAreaById(areaId) != null;
  }

  /**
   * Opens a link: app://AREA selects the area, other links open in the in-app browser, or in the
   * external browser when the church says so.
   */
  public void goUrl(String url, String statTag) {
    // Null or blank links do nothing.
    if (StringUtils.isBlank(url)) return;
    String areaId = ClickTarget.getAreaIdFromAppUrl(url);
    if (areaId != null) {
      selectArea(areaId);
      return;
    }
    String fixed = LinkArea.fixURls(url);
    if (LinkArea.checkUseExternalBrowser(fixed, null, church)) {
      try {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fixed)));
      } catch (ActivityNotFoundException e) {
        errorToast(getString(R.string.no_app_for_link));
      }
    } else {
      Intent intent = new Intent(this, WebBrowserActivity.class);
      intent.putExtra(WebBrowserActivity.XTRA_URL, fixed);
      startActivity(intent);
    }
  }

  public boolean shouldDisplayHomeUp() {
    return false;
  }

  protected void setUpIndicator() {
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(shouldDisplayHomeUp());
    }
  }

  @Override
  public boolean onOptionsItemSelected(@NonNull MenuItem item) {
    // Up only finishes activities that show the arrow.
    if (item.getItemId() == android.R.id.home && shouldDisplayHomeUp()) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  public PermissionsUtils getPermissionsUtils() {
    return permissionsUtils;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Passes the request code and results on, so PermissionsUtils can act on the answer.
    permissionsUtils.onRequestPermissionsResult(requestCode, grantResults);
  }

  public void errorToast(String message) {
    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
  }

  /**
   * Shows or hides the action bar's custom view; the web pages only ever hide it.
   */
  public void setToolbarProgressBarIndeterminateVisibility(boolean visible) {
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayShowCustomEnabled(visible);
    }
  }

  @SuppressWarnings("UnusedParameters")
  public void callChurch(View v) {
    // ACTION_DIAL opens the dialer with the number filled in; it places no call.
    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + church.getPhone())));
  }

  @SuppressWarnings("UnusedParameters")
  public void emailChurch(View v) {
    Email.sendEmail(this, church.getEmail(), church.getName(), "", null, null);
  }

  @SuppressWarnings("UnusedParameters")
  public void visitChurchWebsite(View v) {
    goUrl(church.getWebsite(), "VisitWebsite");
  }
}
