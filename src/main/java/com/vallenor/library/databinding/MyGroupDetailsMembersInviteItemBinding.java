/*
 * Wraps the my_group_details_members_invite_item layout, whose only bound view is the avatar
 * button below a LinearLayout root. inflate builds the tree unattached and adds it to the parent
 * only when asked. bind finds avatar below the root or throws NullPointerException naming its id.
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
 * View binding for my_group_details_members_invite_item: the invite row.
 */
public final class MyGroupDetailsMembersInviteItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Here avatar is a MaterialButton, while MyGroupDetailsMembersItemBinding binds R.id.avatar as
   * an ImageView, so each binding has to be used with its own layout.
   */
  @NonNull
  public final MaterialButton avatar;

  private MyGroupDetailsMembersInviteItemBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton avatar) {
    this.rootView = rootView;
    this.avatar = avatar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MyGroupDetailsMembersInviteItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.my_group_details_members_invite_item, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyGroupDetailsMembersInviteItemBinding bind(@NonNull View rootView) {
    // The first view not found stops binding, and its id is reported.
    int id;
    missingId: {
      id = R.id.avatar;
      MaterialButton avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new MyGroupDetailsMembersInviteItemBinding((LinearLayout) rootView, avatar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
