/*
 * Wraps the inflated fragment_group_my_details_info layout, holding its LinearLayout root and the
 * meeting, summary and title text views. inflate builds the view detached, adds it to parent on
 * request, and delegates to bind. bind returns a binding only when all three text views exist.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

/**
 * View binding for fragment_group_my_details_info.
 */
public final class FragmentGroupMyDetailsInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView meeting;

  @NonNull
  public final TextView summary;

  @NonNull
  public final TextView title;

  private FragmentGroupMyDetailsInfoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView meeting,
      @NonNull TextView summary,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.meeting = meeting;
    this.summary = summary;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGroupMyDetailsInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by the addView below, not by inflate, so a null parent is fine
    // only when attachToParent is false.
    View root = inflater.inflate(R.layout.fragment_group_my_details_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGroupMyDetailsInfoBinding bind(@NonNull View rootView) {
    // The first view not found stops binding, and its id is reported.
    int id;
    // Views are searched in the order meeting, summary, title, and this order decides which id is
    // reported. A layout missing both summary and title reports summary.
    missingId: {
      id = R.id.meeting;
      TextView meeting = ViewBindings.findChildViewById(rootView, id);
      if (meeting == null) {
        break missingId;
      }

      id = R.id.summary;
      TextView summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Throws ClassCastException unless the layout root is a LinearLayout.
      return new FragmentGroupMyDetailsInfoBinding((LinearLayout) rootView, meeting, summary, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
