package com.vallenor.library.media;

import androidx.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tells video links apart: YouTube, videos that play in a web player (Vimeo, Facebook), and the
 * rest, which ExoPlayer plays.
 */
public final class Media {

  /**
   * Group 1 is the id: six or more word characters or dashes after "watch?…v=", "embed/", "live/"
   * or "youtu.be/", e.g. "youtu.be/abc-DEF_12" gives "abc-DEF_12".
   */
  private static final Pattern YOUTUBE = Pattern.compile(
      "^(?:https?://)?(?:www\\.|m\\.)?(?:youtube\\.com/(?:watch\\?(?:.*&)?v=|embed/|live/)|youtu\\.be/)([\\w-]{6,})",
      Pattern.CASE_INSENSITIVE);
  /**
   * Group 1 is the numeric id. VIMEO_ANY takes any vimeo.com link, so isHTML5Video can accept one
   * that getHTML5PlayerUrl turns into null.
   */
  private static final Pattern VIMEO = Pattern.compile(
      "^(?:https?://)?(?:www\\.|player\\.)?vimeo\\.com/(?:video/)?(\\d+)", Pattern.CASE_INSENSITIVE);
  private static final Pattern VIMEO_ANY = Pattern.compile(
      "^(?:https?://)?(?:www\\.|player\\.)?vimeo\\.com/", Pattern.CASE_INSENSITIVE);
  /**
   * A facebook.com path containing "video/" or "videos/", or any fb.watch link.
   */
  private static final Pattern FACEBOOK = Pattern.compile(
      "^(?:https?://)?(?:(?:www\\.|m\\.)?facebook\\.com/.*videos?/|fb\\.watch/)", Pattern.CASE_INSENSITIVE);

  private Media() {
  }

  public static boolean isYoutubeVideo(@Nullable String url) {
    // Trimmed first, since the patterns are anchored at the start.
    return url != null && YOUTUBE.matcher(url.trim()).find();
  }

  @Nullable
  public static String getYoutubeId(@Nullable String url) {
    if (url == null) return null;
    Matcher m = YOUTUBE.matcher(url.trim());
    return m.find() ? m.group(1) : null;
  }

  /**
   * Vimeo and Facebook videos, which play in their own web player.
   */
  public static boolean isHTML5Video(@Nullable String url) {
    return url != null && (VIMEO_ANY.matcher(url.trim()).find() || FACEBOOK.matcher(url.trim()).find());
  }

  /**
   * The web player's address for the video, or null when the link names no video it can play.
   */
  @Nullable
  public static String getHTML5PlayerUrl(@Nullable String url) {
    if (url == null) return null;
    String u = url.trim();
    Matcher vimeo = VIMEO.matcher(u);
    if (vimeo.find()) {
      return "https://player.vimeo.com/video/" + vimeo.group(1);
    }
    if (FACEBOOK.matcher(u).find()) {
      try {
        // The whole link goes in as the plugin's href, URL-encoded.
        return "https://www.facebook.com/plugins/video.php?href=" + URLEncoder.encode(u, "UTF-8");
      } catch (UnsupportedEncodingException e) {
        // Every JVM supports UTF-8, so this isn't reached.
        throw new IllegalStateException(e);
      }
    }
    return null;
  }
}
