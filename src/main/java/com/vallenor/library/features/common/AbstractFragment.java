package com.vallenor.library.features.common;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.PluralsRes;
import androidx.fragment.app.Fragment;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.model.Church;
import com.vallenor.library.util.ThemeHelper;

/**
 * A screen of an area. Once its view exists it takes its area (from the arguments) and the
 * church from the activity that shows it; the activity hands on a church that arrives later.
 */
public abstract class AbstractFragment<A extends AbstractArea, O extends LibAbstractActivity>
    extends Fragment {

  @Nullable private A area;
  @Nullable private Church church;
  @Nullable private String title;

  @Nullable
  public A getArea() {
    return area;
  }

  public void setArea(@Nullable A area) {
    this.area = area;
  }

  @Nullable
  protected Church getChurch() {
    return church;
  }

  protected void setChurch(@Nullable Church church) {
    this.church = church;
  }

  @Nullable
  public String getTitle() {
    return title;
  }

  public void setTitle(@Nullable String title) {
    this.title = title;
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public O getOwner() {
    // Null when the fragment is not attached. The cast is unchecked, so an activity of another
    // type fails only where it is used as O.
    return (O) getActivity();
  }

  public LibApplication getAppContext() {
    return LibApplication.getInstance();
  }

  /**
   * A new helper on each call, built from the church held now, which may be null.
   */
  protected ThemeHelper getThemeHelper() {
    return new ThemeHelper(church);
  }

  /**
   * Back pressed while this screen shows: true when the screen used it.
   */
  public boolean onBackPressed() {
    return false;
  }

  public String getQuantityString(@PluralsRes int id, int quantity, Object... formatArgs) {
    return getResources().getQuantityString(id, quantity, formatArgs);
  }

  /**
   * Takes the area that the arguments name from the owner's church.
   */
  @SuppressWarnings("unchecked")
  public void refreshArguments() {
    Bundle args = getArguments();
    O owner = getOwner();
    // Without arguments, owner or church, the area is left as it was.
    if (args == null || owner == null || owner.getChurch() == null) return;
    String areaId = args.getString(AbstractArea.XTRA_AREA_ID);
    if (areaId != null) {
      setArea((A) owner.getChurch().getAreaById(areaId));
    }
  }

  /**
   * Takes the owner's church when it is not the one this screen has.
   */
  public void refreshChurch() {
    refreshChurch(false);
  }

  /**
   * A new view takes the church again, also when it is the one this screen had: a view made
   * again after the back stack brought the screen back is set up like the first.
   */
  private void refreshChurch(boolean newView) {
    O owner = getOwner();
    // Churches are compared by reference, so an equal but different object counts as a new church.
    if (getView() != null && owner != null && owner.getChurch() != null
        && (newView || owner.getChurch() != church)) {
      // The area is taken before setChurch, so subclasses find it set when their setChurch runs.
      refreshArguments();
      setChurch(owner.getChurch());
    }
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    refreshChurch(true);
  }
}
