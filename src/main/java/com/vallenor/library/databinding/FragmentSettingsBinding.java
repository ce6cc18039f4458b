/*
 * Binds the fragment_settings layout: a RelativeLayout root holding nine required views, namely
 * five MaterialButtons, two TextViews, a bottom LinearLayout and a ScrollView. inflate creates the
 * layout and hands it to bind. bind searches rootView's children for each id in declaration order
 * and builds the binding only when all nine are found; the first absent id stops the search and is
 * reported in a NullPointerException.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentSettingsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bottomPanel;

  @NonNull
  public final TextView developed;

  @NonNull
  public final MaterialButton emailButton;

  @NonNull
  public final MaterialButton rateAppStoreButton;

  @NonNull
  public final MaterialButton refreshButton;

  @NonNull
  public final ScrollView scrollableArea;

  @NonNull
  public final MaterialButton settingsGroupNotifications;

  @NonNull
  public final MaterialButton supportButton;

  @NonNull
  public final TextView version;

  /**
   * Private constructor; bind is the only caller, and it passes only views it has found, so each
   * public field is non-null as annotated.
   */
  private FragmentSettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout bottomPanel, @NonNull TextView developed,
      @NonNull MaterialButton emailButton, @NonNull MaterialButton rateAppStoreButton,
      @NonNull MaterialButton refreshButton, @NonNull ScrollView scrollableArea,
      @NonNull MaterialButton settingsGroupNotifications, @NonNull MaterialButton supportButton,
      @NonNull TextView version) {
    this.rootView = rootView;
    this.bottomPanel = bottomPanel;
    this.developed = developed;
    this.emailButton = emailButton;
    this.rateAppStoreButton = rateAppStoreButton;
    this.refreshButton = refreshButton;
    this.scrollableArea = scrollableArea;
    this.settingsGroupNotifications = settingsGroupNotifications;
    this.supportButton = supportButton;
    this.version = version;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and attachToParent false; the layout's own root params
    // are not applied to any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and then attaches by hand only when asked, so the parent can size the root
    // either way. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup sets id first, so when a check fails the break leaves id naming that view. E.g.
    // if refresh_button is missing, the five earlier views were found, the three later ones are
    // never looked up, and the error names refresh_button.
    missingId: {
      id = R.id.bottom_panel;
      LinearLayout bottomPanel = ViewBindings.findChildViewById(rootView, id);
      if (bottomPanel == null) {
        break missingId;
      }

      id = R.id.developed;
      TextView developed = ViewBindings.findChildViewById(rootView, id);
      if (developed == null) {
        break missingId;
      }

      id = R.id.email_button;
      MaterialButton emailButton = ViewBindings.findChildViewById(rootView, id);
      if (emailButton == null) {
        break missingId;
      }

      id = R.id.rate_app_store_button;
      MaterialButton rateAppStoreButton = ViewBindings.findChildViewById(rootView, id);
      if (rateAppStoreButton == null) {
        break missingId;
      }

      id = R.id.refresh_button;
      MaterialButton refreshButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      id = R.id.scrollableArea;
      ScrollView scrollableArea = ViewBindings.findChildViewById(rootView, id);
      if (scrollableArea == null) {
        break missingId;
      }

      id = R.id.settings_group_notifications;
      MaterialButton settingsGroupNotifications = ViewBindings.findChildViewById(rootView, id);
      if (settingsGroupNotifications == null) {
        break missingId;
      }

      id = R.id.support_button;
      MaterialButton supportButton = ViewBindings.findChildViewById(rootView, id);
      if (supportButton == null) {
        break missingId;
      }

      id = R.id.version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      // All nine lookups passed; casting the root assumes the layout's top element is a
      // RelativeLayout, otherwise ClassCastException is thrown here.
      return new FragmentSettingsBinding((RelativeLayout) rootView, bottomPanel, developed,
          emailButton, rateAppStoreButton, refreshButton, scrollableArea,
          settingsGroupNotifications, supportButton, version);
    }
    // Reached only through a break; getResourceName gives the full resource name of the missing id
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
