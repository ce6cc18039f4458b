/*
 * Opens the TalkJS chat of the current live stream as a web page served by the hub. The stream
 * comes from the shared area-keyed LiveStreamViewModel; with no stream or no chat id, urlArg is
 * null.
 */
package com.vallenor.library.features.livestream

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.vallenor.library.area.LiveStreamVideoArea
import com.vallenor.library.features.WebBrowserFragment
import com.vallenor.library.viewmodel.UserGroupViewModelFactory

/**
 * The hosted chat page of the stream's TalkJS chat.
 */
class TalkJSChatFragment : WebBrowserFragment<LiveStreamVideoArea>() {

    override val urlArg: String?
        get() {
            val areaId = requireArguments().getString("com.vallenor.XTRA_AREA_ID")!!
            val stream = ViewModelProvider(owner!!, UserGroupViewModelFactory(appContext, church!!, areaId))
                .get(areaId, LiveStreamViewModel::class.java).liveStream.value
            // For chat id abc, the URL is hubBaseUrl followed directly by talkjs/abc; no slash is
            // inserted between them.
            return stream?.talkJsChatId?.let { appContext.config.hubBaseUrl + "talkjs/" + it }
        }

    companion object {
        @JvmStatic
        fun newInstance(args: Bundle?): TalkJSChatFragment {
            val fragment = TalkJSChatFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
