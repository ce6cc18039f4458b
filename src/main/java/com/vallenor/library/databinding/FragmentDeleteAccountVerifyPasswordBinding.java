/*
 * Wraps the inflated fragment_delete_account_verify_password layout, a LinearLayout root with
 * cancelButton, confirmButton and the password TextInputLayout. inflate creates the view
 * unattached, attaches it to parent when attachToParent is true, and hands it to bind. bind
 * resolves cancelButton, confirmButton and password in that order and constructs the binding only
 * once all three are found. Any missing view ends binding with a NullPointerException.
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
import com.google.android.material.textfield.TextInputLayout;
import com.vallenor.library.R;

/**
 * View binding for fragment_delete_account_verify_password.
 */
public final class FragmentDeleteAccountVerifyPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton cancelButton;

  @NonNull
  public final MaterialButton confirmButton;

  @NonNull
  public final TextInputLayout password;

  private FragmentDeleteAccountVerifyPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton cancelButton,
      @NonNull MaterialButton confirmButton,
      @NonNull TextInputLayout password) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.password = password;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeleteAccountVerifyPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and then calling addView keeps attaching under this method's control.
    // parent must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_delete_account_verify_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeleteAccountVerifyPasswordBinding bind(@NonNull View rootView) {
    // The first view not found stops binding, and its id is reported.
    int id;
    // For example, a layout with both buttons but no password view passes the first two checks and
    // breaks with id set to R.id.password.
    missingId: {
      id = R.id.cancelButton;
      MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      MaterialButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.password;
      TextInputLayout password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast.
      return new FragmentDeleteAccountVerifyPasswordBinding((LinearLayout) rootView, cancelButton, confirmButton, password);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
