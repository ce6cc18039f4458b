/*
 * Holds the views of one group card from the listitem_group layout, whose top view is a
 * FrameLayout. A caller creates it with inflate, which attaches the tree only when asked, or with
 * bind on a tree it already has. bind looks up all eight ids beneath the root and builds the
 * binding only when each one resolves, so every field is set and non-null. The first id that fails
 * is reported in a NullPointerException.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.vallenor.library.R;

/**
 * View binding for listitem_group: a group's card.
 */
public final class ListitemGroupBinding implements ViewBinding {
  /**
   * getRoot returns this view. bind casts the passed view to FrameLayout, so binding a tree with
   * another kind of top view throws ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView groupBanner;

  /**
   * groupCard is found below the root, because findChildViewById never matches the view passed to
   * bind.
   */
  @NonNull
  public final MaterialCardView groupCard;

  @NonNull
  public final TextView groupMemberCount;

  @NonNull
  public final TextView groupName;

  @NonNull
  public final TextView groupPrivate;

  @NonNull
  public final ImageView groupVeil;

  @NonNull
  public final MaterialButton joinButton;

  @NonNull
  public final LinearLayout membersList;

  private ListitemGroupBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView groupBanner,
      @NonNull MaterialCardView groupCard,
      @NonNull TextView groupMemberCount,
      @NonNull TextView groupName,
      @NonNull TextView groupPrivate,
      @NonNull ImageView groupVeil,
      @NonNull MaterialButton joinButton,
      @NonNull LinearLayout membersList) {
    this.rootView = rootView;
    this.groupBanner = groupBanner;
    this.groupCard = groupCard;
    this.groupMemberCount = groupMemberCount;
    this.groupName = groupName;
    this.groupPrivate = groupPrivate;
    this.groupVeil = groupVeil;
    this.joinButton = joinButton;
    this.membersList = membersList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching applies its layout parameters. With
    // attachToParent true and a null parent, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.listitem_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemGroupBinding bind(@NonNull View rootView) {
    // The first view not found stops binding, and its id is reported.
    int id;
    // Any lookup can break to the error path with id still naming that view, and only a full pass
    // reaches the return. If groupBanner is found and groupCard is not, id is R.id.groupCard when
    // the block exits.
    missingId: {
      id = R.id.groupBanner;
      ImageView groupBanner = ViewBindings.findChildViewById(rootView, id);
      if (groupBanner == null) {
        break missingId;
      }

      id = R.id.groupCard;
      MaterialCardView groupCard = ViewBindings.findChildViewById(rootView, id);
      if (groupCard == null) {
        break missingId;
      }

      id = R.id.groupMemberCount;
      TextView groupMemberCount = ViewBindings.findChildViewById(rootView, id);
      if (groupMemberCount == null) {
        break missingId;
      }

      id = R.id.groupName;
      TextView groupName = ViewBindings.findChildViewById(rootView, id);
      if (groupName == null) {
        break missingId;
      }

      id = R.id.groupPrivate;
      TextView groupPrivate = ViewBindings.findChildViewById(rootView, id);
      if (groupPrivate == null) {
        break missingId;
      }

      id = R.id.groupVeil;
      ImageView groupVeil = ViewBindings.findChildViewById(rootView, id);
      if (groupVeil == null) {
        break missingId;
      }

      id = R.id.joinButton;
      MaterialButton joinButton = ViewBindings.findChildViewById(rootView, id);
      if (joinButton == null) {
        break missingId;
      }

      id = R.id.membersList;
      LinearLayout membersList = ViewBindings.findChildViewById(rootView, id);
      if (membersList == null) {
        break missingId;
      }

      return new ListitemGroupBinding((FrameLayout) rootView, groupBanner, groupCard, groupMemberCount, groupName, groupPrivate, groupVeil, joinButton, membersList);
    }
    // The name has the form package:id/entry, so the message points at the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
