/*
 * Wraps the inflated fragment_chat_notification_settings layout, holding its LinearLayout root and
 * the mentionsSwitch and newMessagesSwitch switches as final fields. inflate creates the view
 * detached, attaches it to parent only when asked, and delegates to bind. bind looks up
 * mentionsSwitch and then newMessagesSwitch, and builds the binding only when both exist, so a
 * returned binding never holds a null switch.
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

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.vallenor.library.R;

/**
 * View binding for fragment_chat_notification_settings.
 */
public final class FragmentChatNotificationSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchMaterial mentionsSwitch;

  @NonNull
  public final SwitchMaterial newMessagesSwitch;

  private FragmentChatNotificationSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchMaterial mentionsSwitch,
      @NonNull SwitchMaterial newMessagesSwitch) {
    this.rootView = rootView;
    this.mentionsSwitch = mentionsSwitch;
    this.newMessagesSwitch = newMessagesSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatNotificationSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so that inflate controls attaching. With attachToParent
    // true, a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_chat_notification_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatNotificationSettingsBinding bind(@NonNull View rootView) {
    // The first view not found stops binding, and its id is reported.
    int id;
    // id is reassigned before each lookup, so after a break it holds the id that was not found. If
    // both switches are missing, only mentionsSwitch is reported, because it is searched first.
    missingId: {
      id = R.id.mentionsSwitch;
      SwitchMaterial mentionsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (mentionsSwitch == null) {
        break missingId;
      }

      id = R.id.newMessagesSwitch;
      SwitchMaterial newMessagesSwitch = ViewBindings.findChildViewById(rootView, id);
      if (newMessagesSwitch == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new FragmentChatNotificationSettingsBinding((LinearLayout) rootView, mentionsSwitch, newMessagesSwitch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
