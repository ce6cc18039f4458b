/*
 * Gives typed access to the views of the mediaplayer_exoplayer_preview layout. It holds the same
 * views as the player layout plus a playAction image, and its outer container is a RelativeLayout.
 * Both inflate overloads pass the inflated view to bind, which looks up five child views by ID in
 * a fixed order and builds an immutable instance. The first absent view ends in a
 * NullPointerException naming its ID. getRoot() and the public root field refer to the same
 * RelativeLayout.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.exoplayer2.ui.StyledPlayerView;

public final class MediaplayerExoplayerPreviewBinding implements ViewBinding {
  /**
   * Backs getRoot(); the same object as root.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout controlsRoot;

  @NonNull
  public final TextView debugTextView;

  /**
   * Found under R.id.playAction and required, so a layout without it cannot be bound.
   */
  @NonNull
  public final ImageView playAction;

  @NonNull
  public final StyledPlayerView playerView;

  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final Button selectTracksButton;

  private MediaplayerExoplayerPreviewBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout controlsRoot, @NonNull TextView debugTextView,
      @NonNull ImageView playAction, @NonNull StyledPlayerView playerView,
      @NonNull RelativeLayout root, @NonNull Button selectTracksButton) {
    this.rootView = rootView;
    this.controlsRoot = controlsRoot;
    this.debugTextView = debugTextView;
    this.playAction = playAction;
    this.playerView = playerView;
    this.root = root;
    this.selectTracksButton = selectTracksButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaplayerExoplayerPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaplayerExoplayerPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching by hand keeps bind working on the layout's root. If the inflater attached it, it
    // would return the parent, and the lookups and RelativeLayout cast would then apply to the
    // wrong view.
    View root = inflater.inflate(R.layout.mediaplayer_exoplayer_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaplayerExoplayerPreviewBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so the first missing view is reported by its resource name.
    int id;
    missingId: {
      id = R.id.controls_root;
      LinearLayout controlsRoot = ViewBindings.findChildViewById(rootView, id);
      if (controlsRoot == null) {
        break missingId;
      }

      id = R.id.debug_text_view;
      TextView debugTextView = ViewBindings.findChildViewById(rootView, id);
      if (debugTextView == null) {
        break missingId;
      }

      id = R.id.playAction;
      ImageView playAction = ViewBindings.findChildViewById(rootView, id);
      if (playAction == null) {
        break missingId;
      }

      id = R.id.player_view;
      StyledPlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      // The root itself is cast, not searched for, so a root that is not a RelativeLayout throws
      // ClassCastException here.
      RelativeLayout root = (RelativeLayout) rootView;

      id = R.id.select_tracks_button;
      Button selectTracksButton = ViewBindings.findChildViewById(rootView, id);
      if (selectTracksButton == null) {
        break missingId;
      }

      return new MediaplayerExoplayerPreviewBinding((RelativeLayout) rootView, controlsRoot,
          debugTextView, playAction, playerView, root, selectTracksButton);
    }
    // Only a break reaches this point, with id holding the last ID tried. For example, if the
    // playAction view is absent, id is R.id.playAction and the message carries its full resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
