/*
 * Loads the church's live streams feed once, when the view model is created, and picks the stream
 * one live stream area should show. The decoder runs on the app executor. A missing feed URL, a
 * null decoder result or no matching stream all end in FAILED with no stream posted. On success,
 * the stream is posted before SUCCESS.
 */
package com.vallenor.library.features.livestream

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.vallenor.library.LibApplication
import com.vallenor.library.area.LiveStreamVideoArea
import com.vallenor.library.model.Church
import com.vallenor.library.model.LiveStream
import com.vallenor.library.repository.church.LiveStreamsDecoder
import com.vallenor.library.util.NetworkState
import java.util.Date

/**
 * The stream a live stream area shows: the area's own stream, else the one live now, else the
 * next one, from a fresh load of the church's live streams feed.
 */
class LiveStreamViewModel(
    private val app: LibApplication,
    private val church: Church,
    private val areaId: String
) : ViewModel() {

    val networkStatus = MutableLiveData<NetworkState.Status>()
    val liveStream = MutableLiveData<LiveStream>()

    init {
        load()
    }

    private fun load() {
        networkStatus.value = NetworkState.Status.RUNNING
        app.executor.execute {
            val url = church.liveStreamsUrl
            // The decoder's result is only checked for null; the streams are then read from
            // church.liveStreams.
            val loaded = url != null && LiveStreamsDecoder(app.ioUtils, app.executor, church, url).call() != null
            val stream = if (loaded) pick(church.liveStreams) else null
            if (stream == null) {
                networkStatus.postValue(NetworkState.Status.FAILED)
            } else {
                liveStream.postValue(stream)
                networkStatus.postValue(NetworkState.Status.SUCCESS)
            }
        }
    }

    private fun pick(streams: List<LiveStream>): LiveStream? {
        val directId = (church.getAreaById(areaId) as? LiveStreamVideoArea)?.directId
        // An area pinned to a stream id shows only that stream. If the feed lacks it, the result
        // is null and the load fails, with no fallback to the live or next stream.
        if (directId != null) return streams.firstOrNull { it.id == directId }
        val now = Date()
        // Otherwise the first live stream in feed order wins. Failing that, it takes the earliest
        // start strictly after now: starts at 10:00 and 11:00, checked at 9:30, give 10:00.
        // Streams with no start time are skipped.
        return streams.firstOrNull { it.isLive }
            ?: streams.filter { it.finalStartTime?.after(now) == true }.minByOrNull { it.finalStartTime!! }
    }
}
