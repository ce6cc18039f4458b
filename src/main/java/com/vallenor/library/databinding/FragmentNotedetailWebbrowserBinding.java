/*
 * Binds the fragment_notedetail_webbrowser layout: a RelativeLayout root with email, save and
 * player MaterialButtons, the notes_button_group ConstraintLayout, a wait spinner and the
 * webViewPlaceholder FrameLayout. inflate creates the layout and then delegates to bind. bind
 * resolves the six children by id in order and returns a binding only when all six exist;
 * otherwise it throws naming the first missing one.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentNotedetailWebbrowserBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton emailNotesButton;

  @NonNull
  public final ConstraintLayout notesButtonGroup;

  @NonNull
  public final MaterialButton playerButton;

  @NonNull
  public final MaterialButton saveNotesButton;

  @NonNull
  public final ProgressBar waitSpinnerProgressBar;

  @NonNull
  public final FrameLayout webViewPlaceholder;

  /**
   * Private, so instances come only from bind, which has checked every argument for null before
   * calling this.
   */
  private FragmentNotedetailWebbrowserBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton emailNotesButton, @NonNull ConstraintLayout notesButtonGroup,
      @NonNull MaterialButton playerButton, @NonNull MaterialButton saveNotesButton,
      @NonNull ProgressBar waitSpinnerProgressBar, @NonNull FrameLayout webViewPlaceholder) {
    this.rootView = rootView;
    this.emailNotesButton = emailNotesButton;
    this.notesButtonGroup = notesButtonGroup;
    this.playerButton = playerButton;
    this.saveNotesButton = saveNotesButton;
    this.waitSpinnerProgressBar = waitSpinnerProgressBar;
    this.webViewPlaceholder = webViewPlaceholder;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotedetailWebbrowserBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach; the caller places getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotedetailWebbrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here; the manual addView below runs only for attachToParent true,
    // which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_notedetail_webbrowser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotedetailWebbrowserBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The labeled block gives every failed lookup one shared exit; id keeps the value of the
    // lookup that failed, e.g. R.id.player_button when only that button is absent.
    missingId: {
      id = R.id.email_notes_button;
      MaterialButton emailNotesButton = ViewBindings.findChildViewById(rootView, id);
      if (emailNotesButton == null) {
        break missingId;
      }

      id = R.id.notes_button_group;
      ConstraintLayout notesButtonGroup = ViewBindings.findChildViewById(rootView, id);
      if (notesButtonGroup == null) {
        break missingId;
      }

      id = R.id.player_button;
      MaterialButton playerButton = ViewBindings.findChildViewById(rootView, id);
      if (playerButton == null) {
        break missingId;
      }

      id = R.id.save_notes_button;
      MaterialButton saveNotesButton = ViewBindings.findChildViewById(rootView, id);
      if (saveNotesButton == null) {
        break missingId;
      }

      id = R.id.waitSpinnerProgressBar;
      ProgressBar waitSpinnerProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (waitSpinnerProgressBar == null) {
        break missingId;
      }

      id = R.id.webViewPlaceholder;
      FrameLayout webViewPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (webViewPlaceholder == null) {
        break missingId;
      }

      // Only reached when all six lookups succeeded; the cast needs the layout root to be a
      // RelativeLayout.
      return new FragmentNotedetailWebbrowserBinding((RelativeLayout) rootView, emailNotesButton,
          notesButtonGroup, playerButton, saveNotesButton, waitSpinnerProgressBar, webViewPlaceholder);
    }
    // Converts the failing id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
