/*
 * Builds a new player in onStart and releases it in onStop, so no player exists while the fragment
 * is stopped. The position and play-when-ready state are kept in fields on stop and handed to the
 * next player on start; before the first stop the auto-play argument decides. These fields are not
 * put in the saved instance state, so they last across a stop and start but not across re-creation
 * of the fragment.
 */
package com.vallenor.library.media

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.vallenor.library.databinding.MediaplayerExoplayerBinding

/**
 * Plays a media URL with ExoPlayer while the fragment is started; after a stop it goes on where it
 * stood, playing or paused as it was.
 */
class ExoPlayerFragment : Fragment() {

    private var _binding: MediaplayerExoplayerBinding? = null
    private val binding get() = _binding!!
    private var player: ExoPlayer? = null
    private var position = 0L
    /**
     * Null until the first stop; while null, ARG_AUTO_PLAY decides.
     */
    private var playWhenReady: Boolean? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = MediaplayerExoplayerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        val exoPlayer = ExoPlayer.Builder(requireContext()).build()
        binding.playerView.player = exoPlayer
        // ARG_URL must be present: a null url given to newInstance makes the !! throw here. The
        // first start begins at position 0.
        exoPlayer.setMediaItem(MediaItem.fromUri(requireArguments().getString(ARG_URL)!!), position)
        exoPlayer.playWhenReady = playWhenReady ?: requireArguments().getBoolean(ARG_AUTO_PLAY)
        // Starts loading; playback begins once ready only if playWhenReady is true.
        exoPlayer.prepare()
        player = exoPlayer
    }

    override fun onStop() {
        // The view lets go of the player before it is released.
        binding.playerView.player = null
        // Read before release, since the next start needs them.
        player?.let { position = it.currentPosition; playWhenReady = it.playWhenReady }
        player?.release()
        player = null
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        const val ARG_URL = "com.vallenor.library.media.ExoPlayerFragment.ARG_URL"
        const val ARG_AUTO_PLAY = "com.vallenor.library.media.ExoPlayerFragment.ARG_AUTO_PLAY"

        @JvmStatic
        fun newInstance(url: String?, autoPlay: Boolean): ExoPlayerFragment {
            val fragment = ExoPlayerFragment()
            fragment.arguments = Bundle().apply {
                putString(ARG_URL, url)
                putBoolean(ARG_AUTO_PLAY, autoPlay)
            }
            return fragment
        }
    }
}
