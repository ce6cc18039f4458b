/*
 * Reuses HTML5VideoFragment's WebView and only swaps the page for YouTube's embed address built
 * from the video id.
 */
package com.vallenor.library.media

import android.os.Bundle

/**
 * Plays a YouTube video in YouTube's embedded player, from the given second.
 */
class YoutubeFragment : HTML5VideoFragment() {

    /**
     * Example: id "abc" with startSeconds 30 gives
     * ".../embed/abc?autoplay=1&playsinline=1&start=30"; a missing id is written as "null".
     */
    override val playerUrl: String
        get() = "https://www.youtube.com/embed/${requireArguments().getString(ARG_VIDEO_ID)}" +
            "?autoplay=1&playsinline=1&start=$startSeconds"

    companion object {
        const val ARG_VIDEO_ID = "com.vallenor.library.media.YoutubeFragment.ARG_VIDEO_ID"

        @JvmStatic
        @JvmOverloads
        fun newInstance(videoId: String?, startSeconds: Int = 0): YoutubeFragment {
            val fragment = YoutubeFragment()
            fragment.arguments = Bundle().apply {
                putString(ARG_VIDEO_ID, videoId)
                // Stored under the parent's key, so startSeconds reads it.
                putInt(HTML5VideoFragment.ARG_START_SECONDS, startSeconds)
            }
            return fragment
        }
    }
}
