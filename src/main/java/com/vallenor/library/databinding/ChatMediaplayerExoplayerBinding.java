/*
 * Holds typed references to the views of the chat_mediaplayer_exoplayer layout so callers need no
 * findViewById calls. inflate builds the layout and then calls bind. bind looks up seven required
 * children by id and either returns a binding holding all of them or throws naming the first
 * missing id. The root FrameLayout is exposed twice, through getRoot() and through the root field.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.material.button.MaterialButton;

public final class ChatMediaplayerExoplayerBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final MaterialButton closeButton;

    @NonNull
    public final LinearLayout controlsRoot;

    @NonNull
    public final TextView debugTextView;

    @NonNull
    public final MaterialButton downloadButton;

    @NonNull
    public final LinearLayout emojiContainer;

    @NonNull
    public final StyledPlayerView playerView;

    /**
     * Same object as rootView: bind casts the root view itself into this field instead of
     * searching its children.
     */
    @NonNull
    public final FrameLayout root;

    @NonNull
    public final Button selectTracksButton;

    private ChatMediaplayerExoplayerBinding(@NonNull FrameLayout rootView,
            @NonNull MaterialButton closeButton, @NonNull LinearLayout controlsRoot,
            @NonNull TextView debugTextView, @NonNull MaterialButton downloadButton,
            @NonNull LinearLayout emojiContainer, @NonNull StyledPlayerView playerView,
            @NonNull FrameLayout root, @NonNull Button selectTracksButton) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.controlsRoot = controlsRoot;
        this.debugTextView = debugTextView;
        this.downloadButton = downloadButton;
        this.emojiContainer = emojiContainer;
        this.playerView = playerView;
        this.root = root;
        this.selectTracksButton = selectTracksButton;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChatMediaplayerExoplayerBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the XML root's layout params are not applied to any
        // container; the caller attaches getRoot() itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChatMediaplayerExoplayerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attach false, then adds the root by hand when asked. parent is used
        // only when attachToParent is true, so true needs a non-null parent.
        View root = inflater.inflate(R.layout.chat_mediaplayer_exoplayer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChatMediaplayerExoplayerBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // Each failed lookup breaks to the error path with id still set to the view that was
        // missing. E.g. if controls_root is absent, id holds R.id.controls_root, later views are
        // not checked, and the message names that resource.
        missingId: {
            id = R.id.closeButton;
            MaterialButton closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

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

            id = R.id.downloadButton;
            MaterialButton downloadButton = ViewBindings.findChildViewById(rootView, id);
            if (downloadButton == null) {
                break missingId;
            }

            id = R.id.emoji_container;
            LinearLayout emojiContainer = ViewBindings.findChildViewById(rootView, id);
            if (emojiContainer == null) {
                break missingId;
            }

            id = R.id.player_view;
            StyledPlayerView playerView = ViewBindings.findChildViewById(rootView, id);
            if (playerView == null) {
                break missingId;
            }

            // The root is cast rather than looked up, so a layout whose root is not a FrameLayout
            // fails with ClassCastException instead of the missing-view message.
            FrameLayout root = (FrameLayout) rootView;

            id = R.id.select_tracks_button;
            Button selectTracksButton = ViewBindings.findChildViewById(rootView, id);
            if (selectTracksButton == null) {
                break missingId;
            }

            return new ChatMediaplayerExoplayerBinding(root, closeButton, controlsRoot,
                    debugTextView, downloadButton, emojiContainer, playerView, root,
                    selectTracksButton);
        }
        // Reached only through a break; getResourceName turns the numeric id into its full
        // resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
