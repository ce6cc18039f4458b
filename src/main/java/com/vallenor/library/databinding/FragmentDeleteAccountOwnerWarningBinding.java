/*
 * Wraps the inflated fragment_delete_account_owner_warning layout, giving typed access to its
 * LinearLayout root and the emailSupportButton and gotItButton buttons. inflate builds the view
 * detached, adds it to parent when asked, and calls bind. bind finds both buttons or throws, so a
 * returned binding never has a null field.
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
 * View binding for fragment_delete_account_owner_warning.
 */
public final class FragmentDeleteAccountOwnerWarningBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton emailSupportButton;

  @NonNull
  public final MaterialButton gotItButton;

  private FragmentDeleteAccountOwnerWarningBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton emailSupportButton,
      @NonNull MaterialButton gotItButton) {
    this.rootView = rootView;
    this.emailSupportButton = emailSupportButton;
    this.gotItButton = gotItButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeleteAccountOwnerWarningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is not attached during inflation; it is attached only through the addView below,
    // which needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_delete_account_owner_warning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeleteAccountOwnerWarningBinding bind(@NonNull View rootView) {
    // The first view not found stops binding, and its id is reported.
    int id;
    // emailSupportButton is looked up first, so if neither button exists the message names
    // emailSupportButton, not gotItButton.
    missingId: {
      id = R.id.emailSupportButton;
      MaterialButton emailSupportButton = ViewBindings.findChildViewById(rootView, id);
      if (emailSupportButton == null) {
        break missingId;
      }

      id = R.id.gotItButton;
      MaterialButton gotItButton = ViewBindings.findChildViewById(rootView, id);
      if (gotItButton == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, which the layout's root must be.
      return new FragmentDeleteAccountOwnerWarningBinding((LinearLayout) rootView, emailSupportButton, gotItButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
