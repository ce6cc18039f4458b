/*
 * Wraps the inflated fragment_delete_account_info layout, holding its LinearLayout root and the
 * cancelButton, deleteButton and moreInfo buttons. inflate creates the view detached, attaches it
 * to parent when asked, and delegates to bind. bind looks up the three buttons one by one and
 * builds the binding only if all are found, so each public field of a returned binding is
 * non-null.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.vallenor.library.R;

/**
 * View binding for fragment_delete_account_info.
 */
public final class FragmentDeleteAccountInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton cancelButton;

  @NonNull
  public final MaterialButton deleteButton;

  @NonNull
  public final MaterialButton moreInfo;

  private FragmentDeleteAccountInfoBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton cancelButton,
      @NonNull MaterialButton deleteButton,
      @NonNull MaterialButton moreInfo) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.deleteButton = deleteButton;
    this.moreInfo = moreInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeleteAccountInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false leaves attaching to the addView call, which needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_delete_account_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeleteAccountInfoBinding bind(@NonNull View rootView) {
    // The first view not found stops binding, and its id is reported.
    int id;
    // Lookups run in the order cancelButton, deleteButton, moreInfo. If deleteButton and moreInfo
    // are both absent, id is R.id.deleteButton at the break and only that id is reported.
    missingId: {
      id = R.id.cancelButton;
      MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.deleteButton;
      MaterialButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.moreInfo;
      MaterialButton moreInfo = ViewBindings.findChildViewById(rootView, id);
      if (moreInfo == null) {
        break missingId;
      }

      // Requires the root view to be a LinearLayout.
      return new FragmentDeleteAccountInfoBinding((LinearLayout) rootView, cancelButton, deleteButton, moreInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
