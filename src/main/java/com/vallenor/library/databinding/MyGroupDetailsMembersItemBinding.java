/*
 * Wraps one member row of the my_group_details_members_item layout: the avatar image, the leader
 * label and the name. inflate creates the row unattached and attaches it only on request. bind
 * resolves the three ids below the root in that order and builds the binding only when all three
 * exist.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

/**
 * View binding for my_group_details_members_item: a member row.
 */
public final class MyGroupDetailsMembersItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView leader;

  @NonNull
  public final TextView name;

  private MyGroupDetailsMembersItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView avatar,
      @NonNull TextView leader,
      @NonNull TextView name) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.leader = leader;
    this.name = name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MyGroupDetailsMembersItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.my_group_details_members_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyGroupDetailsMembersItemBinding bind(@NonNull View rootView) {
    // The first view not found stops binding, and its id is reported.
    int id;
    // A missing view breaks out with id still holding its id. If avatar and name are both absent,
    // only avatar is reported.
    missingId: {
      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.leader;
      TextView leader = ViewBindings.findChildViewById(rootView, id);
      if (leader == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // Casting fails with ClassCastException if the row's top view is not a LinearLayout.
      return new MyGroupDetailsMembersItemBinding((LinearLayout) rootView, avatar, leader, name);
    }
    // The name is reported in package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
