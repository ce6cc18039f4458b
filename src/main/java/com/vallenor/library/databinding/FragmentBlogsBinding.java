/*
 * Wraps the inflated fragment_blogs layout, giving typed access to its FrameLayout root and to the
 * emptyText and postsList views. inflate always inflates without attaching, adds the result to
 * parent itself when asked, and then passes it to bind. bind can also be called on a view inflated
 * elsewhere. bind either returns a binding with every field set or throws, so no field of a
 * returned binding is null.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

/**
 * View binding for fragment_blogs.
 */
public final class FragmentBlogsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final ListView postsList;

  private FragmentBlogsBinding(@NonNull FrameLayout rootView,
      @NonNull TextView emptyText,
      @NonNull ListView postsList) {
    this.rootView = rootView;
    this.emptyText = emptyText;
    this.postsList = postsList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBlogsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here leaves attaching to the next lines. When attachToParent is true, parent
    // must not be null, since addView is called on it.
    View root = inflater.inflate(R.layout.fragment_blogs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBlogsBinding bind(@NonNull View rootView) {
    // The first view not found stops binding, and its id is reported.
    int id;
    // For example, if emptyText is found but postsList is not, id holds R.id.postsList at the
    // break, so the exception names postsList.
    missingId: {
      id = R.id.emptyText;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.postsList;
      ListView postsList = ViewBindings.findChildViewById(rootView, id);
      if (postsList == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new FragmentBlogsBinding((FrameLayout) rootView, emptyText, postsList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
