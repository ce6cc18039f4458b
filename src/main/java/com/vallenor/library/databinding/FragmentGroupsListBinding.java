/*
 * Wraps the inflated fragment_groups_list layout, holding its LinearLayout root and five views:
 * findGroupButton, groupsList, noGroups, search and swipeRefresh. inflate creates the view
 * detached, adds it to parent when attachToParent is true, and passes it to bind. bind looks up
 * the five ids in that order and returns a binding only when all are found. Otherwise it throws a
 * NullPointerException whose message carries the resource name of the missing id, so every public
 * field of a returned binding is non-null.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.vallenor.library.R;

/**
 * View binding for fragment_groups_list: the search field, the list and its empty state.
 */
public final class FragmentGroupsListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton findGroupButton;

  @NonNull
  public final RecyclerView groupsList;

  @NonNull
  public final LinearLayout noGroups;

  @NonNull
  public final TextInputLayout search;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private FragmentGroupsListBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton findGroupButton,
      @NonNull RecyclerView groupsList,
      @NonNull LinearLayout noGroups,
      @NonNull TextInputLayout search,
      @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.findGroupButton = findGroupButton;
    this.groupsList = groupsList;
    this.noGroups = noGroups;
    this.search = search;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGroupsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attachToParent false, so the addView below is the only attach
    // step. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_groups_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGroupsListBinding bind(@NonNull View rootView) {
    // The first view not found stops binding, and its id is reported.
    int id;
    // Lookups run in the order findGroupButton, groupsList, noGroups, search, swipeRefresh. If
    // noGroups and swipeRefresh are both missing, the break happens at noGroups and the message
    // names only noGroups.
    missingId: {
      id = R.id.findGroupButton;
      MaterialButton findGroupButton = ViewBindings.findChildViewById(rootView, id);
      if (findGroupButton == null) {
        break missingId;
      }

      id = R.id.groupsList;
      RecyclerView groupsList = ViewBindings.findChildViewById(rootView, id);
      if (groupsList == null) {
        break missingId;
      }

      id = R.id.noGroups;
      LinearLayout noGroups = ViewBindings.findChildViewById(rootView, id);
      if (noGroups == null) {
        break missingId;
      }

      id = R.id.search;
      TextInputLayout search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // Casting the root requires the layout's root element to be a LinearLayout.
      return new FragmentGroupsListBinding((LinearLayout) rootView, findGroupButton, groupsList, noGroups, search, swipeRefresh);
    }
    // getResourceName turns the failing numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
