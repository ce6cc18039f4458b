/*
 * Starts VideoPlayerActivity on several kinds of link and checks which player fragment each one
 * gets and what it loads. It also checks that ExoPlayer keeps its position through a stop and
 * restart. The Media rules are tested directly for YouTube and HTML5 links. Finally, every listed
 * view binding is inflated under the app theme. play() is the shared launcher: it sets the URL and
 * the title "Sermon", waits for the player's view and checks the title.
 */
package com.vallenor.library.media

import android.content.Intent
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.webkit.WebView
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.VideoPlayerActivity
import com.vallenor.library.databinding.ChatMediaplayerExoplayerBinding
import com.vallenor.library.databinding.ExoTrackSelectionDialogBinding
import com.vallenor.library.databinding.FragmentNotedetailWebbrowserBinding
import com.vallenor.library.databinding.FragmentSettingsBinding
import com.vallenor.library.databinding.MediaplayerExoplayerBinding
import com.vallenor.library.databinding.MediaplayerExoplayerPreviewBinding
import com.vallenor.library.databinding.TrackSelectionDialogBinding
import com.vallenor.library.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The full-screen player, the rules that pick it, and the checked-in bindings' layouts.
 */
@RunWith(RobolectricTestRunner::class)
class VideoPlayerTest {

    /**
     * Returns only once the chosen player fragment has created its view, so callers can read that
     * view at once.
     */
    private fun play(url: String): VideoPlayerActivity {
        val intent = Intent(LibApplication.getInstance(), VideoPlayerActivity::class.java)
            .putExtra(VideoPlayerActivity.VIDEO_URL, url).putExtra(VideoPlayerActivity.VIDEO_TITLE, "Sermon")
        val activity = Robolectric.buildActivity(VideoPlayerActivity::class.java, intent).setup().get()
        waitFor { activity.player!!.view != null }
        assertEquals("Sermon", activity.title)
        return activity
    }

    @Test
    fun picksThePlayerForTheLink() {
        // A short youtu.be link is expected to load the embed URL with autoplay, inline play and a
        // start of 0 added.
        val youtube = play("https://youtu.be/dQw4w9WgXcQ").player!!
        assertEquals("https://www.youtube.com/embed/dQw4w9WgXcQ?autoplay=1&playsinline=1&start=0",
            shadowOf(youtube.view as WebView).lastLoadedUrl)
        val vimeo = play("https://vimeo.com/76979871").player!!
        // A Vimeo link gets the HTML5 player. YoutubeFragment is ruled out as a separate check.
        assertTrue(vimeo is HTML5VideoFragment && vimeo !is YoutubeFragment)
        assertEquals("https://player.vimeo.com/video/76979871", shadowOf(vimeo.view as WebView).lastLoadedUrl)
        // The cast fails if the mp4 link was given any other player.
        val mp4 = play("http://localhost:8765/feeds/1001/video.mp4").player as ExoPlayerFragment
        assertEquals("http://localhost:8765/feeds/1001/video.mp4",
            MediaplayerExoplayerBinding.bind(mp4.requireView()).playerView.player!!.currentMediaItem!!.localConfiguration!!.uri.toString())
    }

    @Test
    fun exoPlayerGoesOnWhereItStoodAfterAStop() {
        val intent = Intent(LibApplication.getInstance(), VideoPlayerActivity::class.java)
            .putExtra(VideoPlayerActivity.VIDEO_URL, "http://localhost:8765/feeds/1001/video.mp4")
        // The controller is kept so the test can drive the lifecycle step by step.
        val controller = Robolectric.buildActivity(VideoPlayerActivity::class.java, intent).setup()
        val view = controller.get().player!!.requireView()
        // Seeks to 2000 ms and asks to play before the activity is stopped.
        MediaplayerExoplayerBinding.bind(view).playerView.player!!.apply { seekTo(2_000); playWhenReady = true }
        // A full pause, stop, restart, start and resume cycle, after which both position and play
        // state must hold.
        controller.pause().stop().restart().start().resume()
        // Binds again after the restart so the player checked is the one attached now.
        val player = MediaplayerExoplayerBinding.bind(view).playerView.player!!
        assertEquals(2_000, player.currentPosition)
        assertTrue(player.playWhenReady)
    }

    @Test
    fun mediaRulesTellLinksApart() {
        // Covers a watch link with a time parameter, a short link without a scheme, a mobile embed
        // link and a live link. All four must give the same id.
        for (url in listOf("https://www.youtube.com/watch?v=dQw4w9WgXcQ&t=3", "youtu.be/dQw4w9WgXcQ",
                "https://m.youtube.com/embed/dQw4w9WgXcQ", "https://youtube.com/live/dQw4w9WgXcQ")) {
            assertTrue(url, Media.isYoutubeVideo(url))
            assertEquals(url, "dQw4w9WgXcQ", Media.getYoutubeId(url))
        }
        assertTrue(Media.isHTML5Video("https://player.vimeo.com/video/123"))
        assertEquals("https://player.vimeo.com/video/123", Media.getHTML5PlayerUrl("https://player.vimeo.com/video/123"))
        // A Facebook video page is wrapped in the plugin player URL, with the page address
        // percent-encoded as href.
        val facebook = "https://www.facebook.com/vallenor/videos/456/"
        assertTrue(Media.isHTML5Video(facebook))
        assertEquals("https://www.facebook.com/plugins/video.php?href=https%3A%2F%2Fwww.facebook.com%2Fvallenor%2Fvideos%2F456%2F",
            Media.getHTML5PlayerUrl(facebook))
        // A Vimeo channel page counts as HTML5 video yet has no player URL, so the result is null.
        assertTrue(Media.isHTML5Video("https://vimeo.com/channels/staffpicks"))
        assertNull(Media.getHTML5PlayerUrl("https://vimeo.com/channels/staffpicks"))
        // A plain file, an unrelated link and null match neither rule and give no player URL.
        for (url in listOf("http://localhost:8765/feeds/1001/video.mp4", "https://example.org/watch?v=1", null)) {
            assertFalse(Media.isYoutubeVideo(url) || Media.isHTML5Video(url))
            assertNull(Media.getHTML5PlayerUrl(url))
        }
    }

    @Test
    fun checkedInBindingsInflateTheirLayouts() {
        // The themed wrapper lets theme attributes in the layouts resolve. The test passes if
        // every inflation completes without throwing.
        val inflater = LayoutInflater.from(ContextThemeWrapper(LibApplication.getInstance(), R.style.AppTheme))
        ChatMediaplayerExoplayerBinding.inflate(inflater, null, false)
        ExoTrackSelectionDialogBinding.inflate(inflater, null, false)
        FragmentNotedetailWebbrowserBinding.inflate(inflater, null, false)
        FragmentSettingsBinding.inflate(inflater, null, false)
        MediaplayerExoplayerBinding.inflate(inflater, null, false)
        MediaplayerExoplayerPreviewBinding.inflate(inflater, null, false)
        TrackSelectionDialogBinding.inflate(inflater, null, false)
    }
}
