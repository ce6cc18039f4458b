package com.vallenor.library;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.LinkArea;
import com.vallenor.library.features.common.AbstractFragment;
import com.vallenor.library.features.user.UserBottomSheetFragment;
import com.vallenor.library.model.Church;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's main screen: the selected area of the church, the other areas in the options menu,
 * and the user sheet.
 */
public class ChurchActivity extends LibAbstractActivity<LibApplication> {

  private static final String USER_SHEET_TAG = "userSheet";
  private static final int MENU_ACCOUNT = 1;
  /**
   * Area items get ids from 100 up, so an item's id minus 100 is its index in menuAreas. The third
   * area gets id 102 and index 2. MENU_ACCOUNT (1) stays below that range.
   */
  private static final int MENU_FIRST_AREA = 100;
  private static final String STATE_AREA_ID = "areaId";
  private static final String STATE_OFFLINE_SHOWN = "offlineShown";

  @Nullable private AbstractArea currentArea;
  private final List<AbstractArea> menuAreas = new ArrayList<>();
  private boolean offlineShown;
  // The area shown before the activity was made again, as when the screen turns.
  @Nullable private String restoredAreaId;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_church);
    if (savedInstanceState != null) {
      restoredAreaId = savedInstanceState.getString(STATE_AREA_ID);
      offlineShown = savedInstanceState.getBoolean(STATE_OFFLINE_SHOWN);
    }
  }

  @Override
  protected void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    // Null when no area is shown yet; on restore, setChurch then falls back to the home area.
    outState.putString(STATE_AREA_ID, currentArea != null ? currentArea.getId() : null);
    outState.putBoolean(STATE_OFFLINE_SHOWN, offlineShown);
  }

  /**
   * Shows the church's name and its home area, or the area shown before the activity was made
   * again; a church read from the kept copy also opens the offline screen, once.
   */
  @Override
  public void setChurch(@Nullable Church church) {
    super.setChurch(church);
    TextView status = findViewById(R.id.churchStatus);
    if (church == null || church.getLoadLevel() == Church.LOAD_LEVEL.NOT_LOADED) {
      status.setText(R.string.church_not_loaded);
      status.setVisibility(View.VISIBLE);
      return;
    }
    status.setVisibility(View.GONE);
    getSupportActionBar().setSubtitle(church.getName());
    // offlineShown is kept in the saved state, so turning the screen does not open the offline
    // screen a second time.
    if (getApp().isOffline() && !offlineShown) {
      offlineShown = true;
      startActivity(new Intent(this, OfflineChurchActivity.class));
    }
    // Rebuilds the menu from the church just set.
    invalidateOptionsMenu();
    String homeAreaId = church.getHomeAreaId();
    // Picks an area only when none is shown, so a later load keeps the user's area. The restored
    // id is tried first; when the church lacks it, or it has no screen, the home area is used.
    if (currentArea == null && !(restoredAreaId != null && selectArea(restoredAreaId))
        && homeAreaId != null) {
      selectArea(homeAreaId);
    }
  }

  /**
   * Shows the area's screen; a link the church wants outside the app opens in a Custom Tab.
   */
  @Override
  public boolean selectArea(String areaId) {
    // False when there is no church yet or it has no area with this id.
    if (!super.selectArea(areaId)) return false;
    AbstractArea area = church.getAreaById(areaId);
    if (area instanceof LinkArea
        && LinkArea.checkUseExternalBrowser(((LinkArea) area).getUrl(), area, church)) {
      new CustomTabs().openUrl(this, ((LinkArea) area).getUrl());
      // Returns true without changing currentArea or the fragment, so the previous screen stays
      // under the tab.
      return true;
    }
    Fragment fragment = area.createFragment();
    // An area without a screen changes nothing.
    if (fragment == null) return false;
    currentArea = area;
    setTitle(area.getTitle());
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.areaContent, fragment)
        .commit();
    return true;
  }

  @Nullable
  public AbstractArea getCurrentArea() {
    return currentArea;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Filled again on each menu build, so indexes always match the items added below.
    menuAreas.clear();
    if (church != null) {
      for (AbstractArea area : church.getAreas()) {
        // Only areas with a screen are listed, so choosing an item never reaches a null fragment.
        // The fragment made here is only a test and is dropped.
        if (area.isShowInMoreMenu() && area.createFragment() != null) {
          // The order is the index, so items keep the feed's order of areas.
          menu.add(Menu.NONE, MENU_FIRST_AREA + menuAreas.size(), menuAreas.size(), area.getTitle());
          menuAreas.add(area);
        }
      }
    }
    menu.add(Menu.NONE, MENU_ACCOUNT, 0, R.string.menu_account)
        .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(@NonNull MenuItem item) {
    if (item.getItemId() == MENU_ACCOUNT) {
      new UserBottomSheetFragment().show(getSupportFragmentManager(), USER_SHEET_TAG);
      return true;
    }
    int index = item.getItemId() - MENU_FIRST_AREA;
    // Other ids, such as home, go to the base class.
    if (index >= 0 && index < menuAreas.size()) {
      return selectArea(menuAreas.get(index).getId());
    }
    return super.onOptionsItemSelected(item);
  }

  public void closeUserBottomSheet() {
    Fragment sheet = getSupportFragmentManager().findFragmentByTag(USER_SHEET_TAG);
    if (sheet instanceof DialogFragment) {
      ((DialogFragment) sheet).dismiss();
    }
  }

  /**
   * A message at the bottom of the view; its callers pass the message as its details too.
   */
  public void showErrorSnackbar(View view, String message, String details) {
    Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
  }

  /**
   * Back closes the user sheet, then goes to the area's screen, then leaves.
   */
  @Override
  public void onBackPressed() {
    // While the user sheet is shown, back only dismisses it.
    if (getSupportFragmentManager().findFragmentByTag(USER_SHEET_TAG) != null) {
      closeUserBottomSheet();
      return;
    }
    Fragment current = getSupportFragmentManager().findFragmentById(R.id.areaContent);
    // A fragment that handles back itself returns true, and the activity stays.
    if (current instanceof AbstractFragment && ((AbstractFragment<?, ?>) current).onBackPressed()) {
      return;
    }
    super.onBackPressed();
  }
}
