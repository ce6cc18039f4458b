/*
 * Wraps the inflated fragment_delete_account_completed layout, exposing its LinearLayout root and
 * dismissButton. inflate builds the view detached, adds it to parent when attachToParent is true,
 * and passes it to bind. bind succeeds only if dismissButton is present under the root; otherwise
 * it throws a NullPointerException naming that id.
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
 * View binding for fragment_delete_account_completed.
 */
public final class FragmentDeleteAccountCompletedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton dismissButton;

  private FragmentDeleteAccountCompletedBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton dismissButton) {
    this.rootView = rootView;
    this.dismissButton = dismissButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeleteAccountCompletedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is honoured by the addView below rather than by inflate, so parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_delete_account_completed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeleteAccountCompletedBinding bind(@NonNull View rootView) {
    // The first view not found stops binding, and its id is reported.
    int id;
    missingId: {
      id = R.id.dismissButton;
      MaterialButton dismissButton = ViewBindings.findChildViewById(rootView, id);
      if (dismissButton == null) {
        break missingId;
      }

      // The cast assumes the root of the layout is a LinearLayout.
      return new FragmentDeleteAccountCompletedBinding((LinearLayout) rootView, dismissButton);
    }
    // Here id can only be R.id.dismissButton, the one view this binding looks for.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
