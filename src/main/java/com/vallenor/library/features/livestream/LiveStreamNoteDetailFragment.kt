/*
 * Opens the sermon notes of the current live stream in the web browser page. The URL comes from
 * the same area-keyed LiveStreamViewModel the other stream pages use. While that model holds no
 * stream, or the stream has no notes URL, urlArg is null.
 */
package com.vallenor.library.features.livestream

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.vallenor.library.R
import com.vallenor.library.area.LiveStreamVideoArea
import com.vallenor.library.features.WebBrowserFragment
import com.vallenor.library.viewmodel.UserGroupViewModelFactory

/**
 * The sermon notes page of the stream.
 */
class LiveStreamNoteDetailFragment : WebBrowserFragment<LiveStreamVideoArea>() {

    override val layoutId: Int
        get() = R.layout.fragment_notedetail_webbrowser

    override val urlArg: String?
        get() {
            val areaId = requireArguments().getString("com.vallenor.XTRA_AREA_ID")!!
            return ViewModelProvider(owner!!, UserGroupViewModelFactory(appContext, church!!, areaId))
                .get(areaId, LiveStreamViewModel::class.java).liveStream.value?.sermonNotesUrl
        }

    companion object {
        @JvmStatic
        fun newInstance(args: Bundle?): LiveStreamNoteDetailFragment {
            val fragment = LiveStreamNoteDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
