/*
 * Wraps the inflated fragment_chat_room layout, a LinearLayout root that holds messageInput,
 * messagesList, messagesScroll and sendButton as final, non-null fields. inflate inflates the view
 * detached, adds it to parent when attachToParent is set, and hands it to bind. bind resolves the
 * four ids in a fixed order and constructs the binding only when all four are found; otherwise it
 * throws. Code using the binding can therefore read any field without null checks.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.vallenor.library.R;

/**
 * View binding for fragment_chat_room: the messages above the field to send one.
 */
public final class FragmentChatRoomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputLayout messageInput;

  @NonNull
  public final LinearLayout messagesList;

  @NonNull
  public final ScrollView messagesScroll;

  @NonNull
  public final MaterialButton sendButton;

  private FragmentChatRoomBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputLayout messageInput,
      @NonNull LinearLayout messagesList,
      @NonNull ScrollView messagesScroll,
      @NonNull MaterialButton sendButton) {
    this.rootView = rootView;
    this.messageInput = messageInput;
    this.messagesList = messagesList;
    this.messagesScroll = messagesScroll;
    this.sendButton = sendButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, the inflated view still takes layout params from parent, and the
    // addView below stays the only place that attaches it. parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_chat_room, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatRoomBinding bind(@NonNull View rootView) {
    // The first view not found stops binding, and its id is reported.
    int id;
    // Lookups run in the order messageInput, messagesList, messagesScroll, sendButton. If only
    // messagesScroll is absent, the two views already found are dropped and the exception names
    // messagesScroll.
    missingId: {
      id = R.id.messageInput;
      TextInputLayout messageInput = ViewBindings.findChildViewById(rootView, id);
      if (messageInput == null) {
        break missingId;
      }

      id = R.id.messagesList;
      LinearLayout messagesList = ViewBindings.findChildViewById(rootView, id);
      if (messagesList == null) {
        break missingId;
      }

      id = R.id.messagesScroll;
      ScrollView messagesScroll = ViewBindings.findChildViewById(rootView, id);
      if (messagesScroll == null) {
        break missingId;
      }

      id = R.id.sendButton;
      MaterialButton sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      // The root view must be a LinearLayout for this cast to succeed.
      return new FragmentChatRoomBinding((LinearLayout) rootView, messageInput, messagesList, messagesScroll, sendButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
