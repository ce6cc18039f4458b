/*
 * Wraps the inflated fragment_group_my_details_members layout, giving typed references to its
 * LinearLayout root, the membersList RecyclerView and the search TextInputLayout. inflate creates
 * the view without attaching it, attaches it to parent when asked, and then calls bind. bind
 * checks membersList before search and returns a binding only when both exist.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.vallenor.library.R;

/**
 * View binding for fragment_group_my_details_members.
 */
public final class FragmentGroupMyDetailsMembersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView membersList;

  @NonNull
  public final TextInputLayout search;

  private FragmentGroupMyDetailsMembersBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView membersList,
      @NonNull TextInputLayout search) {
    this.rootView = rootView;
    this.membersList = membersList;
    this.search = search;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGroupMyDetailsMembersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached leaves the addView below as the single place that attaches the view.
    // parent must not be null if attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_group_my_details_members, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGroupMyDetailsMembersBinding bind(@NonNull View rootView) {
    // The first view not found stops binding, and its id is reported.
    int id;
    // If membersList is present but search is not, id holds R.id.search when the block is left,
    // and that name goes into the exception message.
    missingId: {
      id = R.id.membersList;
      RecyclerView membersList = ViewBindings.findChildViewById(rootView, id);
      if (membersList == null) {
        break missingId;
      }

      id = R.id.search;
      TextInputLayout search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      // The cast requires a LinearLayout at the layout's root.
      return new FragmentGroupMyDetailsMembersBinding((LinearLayout) rootView, membersList, search);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
