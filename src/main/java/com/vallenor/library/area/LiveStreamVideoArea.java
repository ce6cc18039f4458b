package com.vallenor.library.area;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.vallenor.library.features.livestream.LiveStreamDetailFragment;
import com.vallenor.library.model.Church;

/**
 * The church's live stream screen. A direct area shows one stream; otherwise the screen shows
 * the stream that is live, or the next one.
 */
public class LiveStreamVideoArea extends AbstractArea {

  /**
   * Value returned by getType; compare area types against this constant rather than a literal.
   */
  public static final String TYPE = "livestream";

  @Nullable private String directId;

  public LiveStreamVideoArea(@NonNull Church church, @NonNull String id) {
    super(church, id);
  }

  @NonNull
  @Override
  public String getType() {
    return TYPE;
  }

  @Nullable
  @Override
  public Fragment createFragment() {
    // Only the area's arguments are passed on; directId is not read here.
    return LiveStreamDetailFragment.Companion.newInstance(getArguments());
  }

  @Nullable
  public String getDirectId() {
    return directId;
  }

  /**
   * Null is accepted and returned as is by getDirectId.
   */
  public void setDirectId(@Nullable String directId) {
    this.directId = directId;
  }
}
