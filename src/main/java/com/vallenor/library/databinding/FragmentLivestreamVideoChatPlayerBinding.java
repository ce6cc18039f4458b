/*
 * Finds the views of the fragment_livestream_video_chat_player layout and holds them as typed
 * fields, so callers do not look them up by id. A caller either inflates the layout through
 * inflate, which hands the new tree to bind, or passes an already inflated tree straight to bind.
 * bind looks up each of the ten ids below the root in the order the fields are declared. It builds
 * the object only when all ten are found and throws otherwise, so every field is non-null and
 * never changes afterwards.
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
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.vallenor.library.R;

/**
 * View binding for fragment_livestream_video_chat_player: the player panel or its message panel, then the text message or the chat and notes tabs.
 */
public final class FragmentLivestreamVideoChatPlayerBinding implements ViewBinding {
  /**
   * getRoot returns this view, and bind requires the tree's top view to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView churchName;

  @NonNull
  public final TextView message;

  @NonNull
  public final LinearLayout messagesPanel;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView videoCountDown;

  @NonNull
  public final ImageView videoCountDownChurchLogo;

  @NonNull
  public final TextView videoCountDownMessage;

  @NonNull
  public final LinearLayout videoMessagesPanel;

  @NonNull
  public final FrameLayout videoPanel;

  /**
   * The constructor is private, so bind is the only way to build one, and bind has checked every
   * argument for null first.
   */
  private FragmentLivestreamVideoChatPlayerBinding(@NonNull LinearLayout rootView,
      @NonNull TextView churchName,
      @NonNull TextView message,
      @NonNull LinearLayout messagesPanel,
      @NonNull ViewPager2 pager,
      @NonNull TabLayout tabLayout,
      @NonNull TextView videoCountDown,
      @NonNull ImageView videoCountDownChurchLogo,
      @NonNull TextView videoCountDownMessage,
      @NonNull LinearLayout videoMessagesPanel,
      @NonNull FrameLayout videoPanel) {
    this.rootView = rootView;
    this.churchName = churchName;
    this.message = message;
    this.messagesPanel = messagesPanel;
    this.pager = pager;
    this.tabLayout = tabLayout;
    this.videoCountDown = videoCountDown;
    this.videoCountDownChurchLogo = videoCountDownChurchLogo;
    this.videoCountDownMessage = videoCountDownMessage;
    this.videoMessagesPanel = videoMessagesPanel;
    this.videoPanel = videoPanel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLivestreamVideoChatPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching lets the parent's layout parameters apply to the root
    // without adding it. Because adding happens below, a caller that sets attachToParent must pass
    // a non-null parent, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_livestream_video_chat_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLivestreamVideoChatPlayerBinding bind(@NonNull View rootView) {
    // The first view not found stops binding, and its id is reported.
    int id;
    // Each failed lookup breaks out of this labelled block with id still holding the view that was
    // missing, and only a full pass reaches the return. For example, if churchName is found but
    // message is not, id is R.id.message when the block ends.
    missingId: {
      id = R.id.churchName;
      // findChildViewById searches the root's descendants, not the root itself, and yields null
      // when none of them has the id.
      TextView churchName = ViewBindings.findChildViewById(rootView, id);
      if (churchName == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.messagesPanel;
      LinearLayout messagesPanel = ViewBindings.findChildViewById(rootView, id);
      if (messagesPanel == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.videoCountDown;
      TextView videoCountDown = ViewBindings.findChildViewById(rootView, id);
      if (videoCountDown == null) {
        break missingId;
      }

      id = R.id.videoCountDownChurchLogo;
      ImageView videoCountDownChurchLogo = ViewBindings.findChildViewById(rootView, id);
      if (videoCountDownChurchLogo == null) {
        break missingId;
      }

      id = R.id.videoCountDownMessage;
      TextView videoCountDownMessage = ViewBindings.findChildViewById(rootView, id);
      if (videoCountDownMessage == null) {
        break missingId;
      }

      id = R.id.videoMessagesPanel;
      LinearLayout videoMessagesPanel = ViewBindings.findChildViewById(rootView, id);
      if (videoMessagesPanel == null) {
        break missingId;
      }

      id = R.id.videoPanel;
      FrameLayout videoPanel = ViewBindings.findChildViewById(rootView, id);
      if (videoPanel == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the layout's top view is not a LinearLayout.
      return new FragmentLivestreamVideoChatPlayerBinding((LinearLayout) rootView, churchName, message, messagesPanel, pager, tabLayout, videoCountDown, videoCountDownChurchLogo, videoCountDownMessage, videoMessagesPanel, videoPanel);
    }
    // getResourceName gives the full name in package:id/entry form, so the message names the exact
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
