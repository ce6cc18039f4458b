/*
 * Shows a video in a WebView built in code, loading the page given by playerUrl, which subclasses
 * override. JavaScript, DOM storage and playback without a user gesture are turned on so embedded
 * players can run and start on their own. The WebView is destroyed together with the fragment's
 * view.
 */
package com.vallenor.library.media

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment

/**
 * Plays a video in its web player, from the given second.
 */
open class HTML5VideoFragment : Fragment() {

    /**
     * Kept so onDestroyView can destroy it.
     */
    private var webView: WebView? = null

    /**
     * 0 when the argument is missing.
     */
    protected val startSeconds: Int
        get() = requireArguments().getInt(ARG_START_SECONDS)

    /**
     * The page this fragment loads; none when the link names no video it can play.
     */
    open val playerUrl: String?
        get() {
            val url = requireArguments().getString(ARG_URL) ?: return null
            // Example: url ".../video/5" with startSeconds 90 gives ".../video/5#t=90s"; 0 or less
            // leaves the url as it is.
            return if (startSeconds > 0) "$url#t=${startSeconds}s" else url
        }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = WebView(requireContext())
        view.settings.javaScriptEnabled = true
        view.settings.domStorageEnabled = true
        view.settings.mediaPlaybackRequiresUserGesture = false
        // WebViewClient keeps page loads inside this view.
        view.webViewClient = WebViewClient()
        view.webChromeClient = WebChromeClient()
        // With no url the view stays blank.
        playerUrl?.let(view::loadUrl)
        webView = view
        return view
    }

    override fun onDestroyView() {
        // Frees the WebView's resources before the reference is dropped.
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }

    companion object {
        const val ARG_URL = "com.vallenor.library.media.HTML5VideoFragment.ARG_URL"
        const val ARG_START_SECONDS = "com.vallenor.library.media.HTML5VideoFragment.ARG_START_SECONDS"

        @JvmStatic
        @JvmOverloads
        fun newInstance(url: String?, startSeconds: Int = 0): HTML5VideoFragment {
            val fragment = HTML5VideoFragment()
            fragment.arguments = Bundle().apply {
                putString(ARG_URL, url)
                putInt(ARG_START_SECONDS, startSeconds)
            }
            return fragment
        }
    }
}
