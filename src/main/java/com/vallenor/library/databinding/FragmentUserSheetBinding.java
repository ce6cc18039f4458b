/*
 * Holds the eight views of the fragment_user_sheet layout as typed fields. inflate creates the
 * tree unattached and passes it to bind. bind resolves each id under the root in the order the
 * fields are declared and builds the binding only when all eight are present, so every public
 * field is non-null for the binding's lifetime. A missing view ends the lookup with a
 * NullPointerException that names it.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.vallenor.library.R;

/**
 * View binding for fragment_user_sheet: the sign-in panel, the signed-in panel, and room for the account deletion.
 */
public final class FragmentUserSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton deleteAccountButton;

  /**
   * email and password hold the TextInputLayout wrappers, whose edit text is reached through
   * getEditText().
   */
  @NonNull
  public final TextInputLayout email;

  @NonNull
  public final TextInputLayout password;

  @NonNull
  public final FrameLayout sheetContent;

  @NonNull
  public final MaterialButton signInButton;

  @NonNull
  public final LinearLayout signedInPanel;

  @NonNull
  public final LinearLayout signedOutPanel;

  @NonNull
  public final TextView userName;

  private FragmentUserSheetBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton deleteAccountButton,
      @NonNull TextInputLayout email,
      @NonNull TextInputLayout password,
      @NonNull FrameLayout sheetContent,
      @NonNull MaterialButton signInButton,
      @NonNull LinearLayout signedInPanel,
      @NonNull LinearLayout signedOutPanel,
      @NonNull TextView userName) {
    this.rootView = rootView;
    this.deleteAccountButton = deleteAccountButton;
    this.email = email;
    this.password = password;
    this.sheetContent = sheetContent;
    this.signInButton = signInButton;
    this.signedInPanel = signedInPanel;
    this.signedOutPanel = signedOutPanel;
    this.userName = userName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching keeps the parent's layout parameters on the
    // root. Setting attachToParent therefore needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_user_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserSheetBinding bind(@NonNull View rootView) {
    // The first view not found stops binding, and its id is reported.
    int id;
    // Each lookup stores its id before searching, so after a break id names the missing view. For
    // example, with email absent the error names email, and password is never searched.
    missingId: {
      id = R.id.deleteAccountButton;
      MaterialButton deleteAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountButton == null) {
        break missingId;
      }

      id = R.id.email;
      TextInputLayout email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.password;
      TextInputLayout password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.sheetContent;
      FrameLayout sheetContent = ViewBindings.findChildViewById(rootView, id);
      if (sheetContent == null) {
        break missingId;
      }

      id = R.id.signInButton;
      MaterialButton signInButton = ViewBindings.findChildViewById(rootView, id);
      if (signInButton == null) {
        break missingId;
      }

      id = R.id.signedInPanel;
      LinearLayout signedInPanel = ViewBindings.findChildViewById(rootView, id);
      if (signedInPanel == null) {
        break missingId;
      }

      id = R.id.signedOutPanel;
      LinearLayout signedOutPanel = ViewBindings.findChildViewById(rootView, id);
      if (signedOutPanel == null) {
        break missingId;
      }

      id = R.id.userName;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // This cast requires the layout's top view to be a LinearLayout.
      return new FragmentUserSheetBinding((LinearLayout) rootView, deleteAccountButton, email, password, sheetContent, signInButton, signedInPanel, signedOutPanel, userName);
    }
    // The resource name comes back as package:id/entry, so the thrown message names the view and
    // its package.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
