/*
 * Plays one video full screen in landscape, with navigation hidden. onCreate reads the title and
 * URL extras, picks a player fragment by the kind of URL and places it in the videoPanel
 * container. On first creation, a YouTube URL gets YoutubeFragment with its extracted id, an HTML5
 * URL gets HTML5VideoFragment with a derived player URL, and any other URL goes to
 * ExoPlayerFragment. On re-creation the fragment already in the panel is looked up instead.
 */
package com.vallenor.library;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.vallenor.library.media.ExoPlayerFragment;
import com.vallenor.library.media.HTML5VideoFragment;
import com.vallenor.library.media.Media;
import com.vallenor.library.media.YoutubeFragment;
import com.vallenor.library.util.StringUtils;

public class VideoPlayerActivity extends LibAbstractActivity {

	private static final String TAG = "VideoPlayerActivity";
	private static final boolean DEBUG = false;

	/**
	 * Intent extra keys: callers put the title and the video URL under these names.
	 */
	public static final String VIDEO_TITLE = "com.vallenor.library.VideoPlayerActivity.XTRA_VIDEO_TITLE";
	public static final String VIDEO_URL = "com.vallenor.library.VideoPlayerActivity.XTRA_VIDEO_URL";

	public Fragment player;

	@Override
	public void onBackPressed() {
		player = null;
		// Ends the activity directly instead of calling the base back handling.
		finish();
	}

	@Override
	@SuppressLint({"NewApi", "MissingSuperCall"})
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, true, Window.FEATURE_ACTION_BAR_OVERLAY);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LOW_PROFILE
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_video_player);

		setTitle(this.getIntent().getStringExtra(VIDEO_TITLE));

		String url = getIntent().getStringExtra(VIDEO_URL);

		// After re-creation the fragment manager restores the fragment itself, so only the
		// reference is looked up; adding again would place a second player.
		if (savedInstanceState == null) {
			// add the media player
			if (StringUtils.isNotBlank(url)) {
				if (Media.isYoutubeVideo(url)) {
					player = YoutubeFragment.newInstance(Media.getYoutubeId(url));
				} else if (Media.isHTML5Video(url)) {
					player = HTML5VideoFragment.newInstance(Media.getHTML5PlayerUrl(url));
				} else {
					player = ExoPlayerFragment.newInstance(url, false);
				}

				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.videoPanel, player)
						.commit();
			}
		} else {
			player = getSupportFragmentManager().findFragmentById(R.id.videoPanel);
		}
	}

	@Override
	protected void onStop() {
		player = null;
		super.onStop();
	}

	@Override
	public boolean shouldDisplayHomeUp() {
		return true;
	}
}
