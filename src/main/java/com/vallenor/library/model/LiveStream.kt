/*
 * Models a live stream entry read from a feed element, carried between components as a Parcelable,
 * and resolved into concrete broadcast times. initFromXML fills the fields. The finalStartTime and
 * finalEndTime getters lazily compute the window under a lock: either the stored times or, for a
 * weekly stream whose end has passed, its next weekly occurrence. Assigning startTime or endTime
 * drops that cached result. isLive compares the resolved window with the current clock, and
 * getDirectArea builds and registers one video area per instance.
 */
package com.vallenor.library.model

import android.os.Parcel
import android.os.Parcelable
import com.vallenor.library.area.LiveStreamVideoArea
import com.vallenor.library.util.ISO8601DateParser
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.temporal.TemporalAdjusters
import java.util.Date
import org.w3c.dom.Element
import org.w3c.dom.Node

class LiveStream : RecentEntry {
	companion object {
		private val TAG = LiveStream::class.java.simpleName
		private const val DEBUG = false

		/**
		 * Rebuilds instances through the protected Parcel constructor, so its reads must stay in
		 * step with writeToParcel.
		 */
		@JvmField val CREATOR = object : Parcelable.Creator<LiveStream> {
			override fun createFromParcel(parcel: Parcel): LiveStream {
				return LiveStream(parcel)
			}

			override fun newArray(size: Int): Array<LiveStream?> {
				return arrayOfNulls(size)
			}
		}
	}

	override val areaType = "livestream"
	var feedURL: String? = null
	var talkJsChatId: String? = null
	var startTime: Date? = null
		set(value) {
			field = value
			// Clearing the cached start makes the next finalStartTime or finalEndTime read
			// recompute both values, since setFinalTimes only checks the start.
			this._finalStartTime = null
		}
	private var _finalStartTime: Date? = null
	val finalStartTime: Date?
		get() {
			setFinalTimes()
			return _finalStartTime
		}
	private var _finalEndTime: Date? = null
	val finalEndTime: Date?
		get() {
			setFinalTimes()
			return _finalEndTime
		}
	var isRepeatWeekly = false
	var endTime: Date? = null
		set(value) {
			field = value
			this._finalStartTime = null
		}
	var isSimulated = false
	var enableChat = false
	var appsChatId: String? = null
	val hasChat: Boolean
		get() = enableChat && (!talkJsChatId.isNullOrBlank() || !appsChatId.isNullOrBlank())
	var clearChatHistoryPerSession = false
	private val _appsChatLeaders = mutableListOf<String>()
	val appsChatLeaders: List<String>
		get() = _appsChatLeaders
	var chat: LivestreamChat? = null
	var sermonNotesUrl: String? = null

	private var directArea: LiveStreamVideoArea? = null

	/**
	 * Passing null throws at the non-null assertion before the superclass constructor runs.
	 */
	constructor(church: Church?) : super(church!!)

	/**
	 * getElementsByTagName searches all descendants, so text comes back only when exactly one
	 * element of that name exists anywhere below parent; zero or several matches give null.
	 */
	private fun getElementContent(parent: Element, elementName: String): String? {
		val elements = parent.getElementsByTagName(elementName)
		if (elements.length == 1) {
			val node = elements.item(0)
			if (node.nodeType == Node.ELEMENT_NODE) {
				return node.textContent
			}
		}

		return null
	}

	/**
	 * Reads the stream from its element of the live streams feed; a missing child leaves the
	 * field empty.
	 */
	fun initFromXML(e: Element) {
		// Trimmed text that is blank counts as absent, and a flag is true only for the exact text
		// true, so values like yes or TRUE read as false.
		fun text(name: String) = getElementContent(e, name)?.trim()?.ifBlank { null }
		fun flag(name: String) = text(name) == "true"
		id = e.getAttribute("id")
		title = text("title")
		summary = text("description")
		imageURL = text("imageURL")
		videoURL = text("videoURL")
		feedURL = text("feedURL")
		startTime = ISO8601DateParser.parse(text("startTime"))
		endTime = ISO8601DateParser.parse(text("endTime"))
		isRepeatWeekly = flag("repeatWeekly")
		isSimulated = flag("simulated")
		enableChat = flag("enableChat")
		appsChatId = text("appsChatId")
		talkJsChatId = text("talkJsChatId")
		clearChatHistoryPerSession = flag("clearChatHistoryPerSession")
		sermonNotesUrl = text("sermonNotesUrl")
	}

	/**
	 * The result stays cached until a setter clears it, so it is not refreshed as the clock moves
	 * on. Example: a Monday 19:00 to 20:30 stream read on Wednesday resolves to next Monday 19:00
	 * via nextOrSame; read on Monday at 21:00, today's slot has already ended, so next(Monday)
	 * moves it to the following Monday.
	 */
	@Synchronized private fun setFinalTimes() {
		if (_finalStartTime == null) {
			if (isRepeatWeekly && startTime != null && endTime != null) {
				val now = Date()
				if (endTime!!.before(now)) {
					// go to the next week
					val duration = endTime!!.time - startTime!!.time

					val startTimeLdt = Instant.ofEpochMilli(startTime!!.time)
							.atZone(ZoneId.systemDefault())
							.toLocalDateTime()
					// Today's date with the original time of day, so the day-of-week adjusters
					// below keep the original clock time.
					val addedTime = LocalDateTime.now()
							.withHour(startTimeLdt.hour)
							.withMinute(startTimeLdt.minute)
							.withSecond(startTimeLdt.second)
							.withNano(startTimeLdt.nano)
					val nextWeek = addedTime.with(TemporalAdjusters.nextOrSame(startTimeLdt.dayOfWeek))
					// Converting through epoch seconds drops any sub-second part of the start
					// time.
					_finalStartTime = Date(nextWeek.atZone(ZoneId.systemDefault()).toEpochSecond() * 1000)
					_finalEndTime = Date(_finalStartTime!!.time + duration)
					if (_finalEndTime!!.before(now)) {
						// this week's session is already over, use the following one
						_finalStartTime = Date(addedTime.with(TemporalAdjusters.next(nextWeek.dayOfWeek))
								.atZone(ZoneId.systemDefault()).toEpochSecond() * 1000)
						_finalEndTime = Date(_finalStartTime!!.time + duration)
					}

					return
				}
			}
			// Non-weekly streams, missing times, or an end still in the future use the stored
			// times unchanged.
			_finalStartTime = startTime
			_finalEndTime = endTime
		}
	}

	private fun setTestData() {
	}

	override val statLogParamters: MutableMap<String, String>
		get() {
			val result = super.statLogParamters
			result["url"] = videoURL!!
			return result
		}

	/**
	 * Live means the resolved window contains now, with both ends inclusive.
	 */
	val isLive: Boolean get() {
		val now = System.currentTimeMillis()
		return (finalStartTime != null
				&& (finalStartTime!!.time <= now)
				&& finalEndTime != null
				&& (finalEndTime!!.time >= now))
	}

	/**
	 * Field order here must match the Parcel constructor exactly; booleans travel as 0 or 1 ints.
	 */
	override fun writeToParcel(out: Parcel, flags: Int) {
		super.writeToParcel(out, flags)

		out.writeString(feedURL)
		out.writeString(talkJsChatId)
		out.writeSerializable(startTime)
		out.writeInt((if (isRepeatWeekly) 1 else 0))
		out.writeSerializable(endTime)
		out.writeInt((if (isSimulated) 1 else 0))
		out.writeInt((if (enableChat) 1 else 0))
		out.writeString(appsChatId)
		out.writeInt((if (clearChatHistoryPerSession) 1 else 0))
		out.writeString(sermonNotesUrl)
		out.writeStringList(appsChatLeaders)
	}

	/**
	 * Assigning startTime and endTime goes through their setters, which leave the final-time cache
	 * empty for a fresh computation.
	 */
	protected constructor(`in`: Parcel) : super(`in`) {
		feedURL = `in`.readString()
		talkJsChatId = `in`.readString()
		startTime = `in`.readSerializable() as Date?
		isRepeatWeekly = `in`.readInt() != 0
		endTime = `in`.readSerializable() as Date?
		isSimulated = `in`.readInt() != 0
		enableChat = `in`.readInt() != 0
		appsChatId = `in`.readString()
		clearChatHistoryPerSession = `in`.readInt() != 0
		sermonNotesUrl = `in`.readString()
		`in`.readStringList(_appsChatLeaders)
	}

	/**
	 * Replaces the whole leader list; null leaves it empty.
	 */
	fun setLeaders(leadersId: List<String>?) {
		_appsChatLeaders.clear()
		leadersId?.let {
			_appsChatLeaders.addAll(it)
		}
	}

	/**
	 * The area is built and added to church only on the first call, and later calls return that
	 * same area even for a different church. Its path uses the stream id, so id 42 gives
	 * appfeed/livestream/42, and it is hidden from both the more list and the more menu.
	 */
	fun getDirectArea(church: Church): LiveStreamVideoArea {
		if (directArea == null) {
			directArea = LiveStreamVideoArea(church, "appfeed/livestream/$id")
			directArea!!.title = title
			directArea!!.setShowInMoreList(false)
			directArea!!.setShowInMoreMenu(false)
			directArea!!.setDirectId(id)

			church.addArea(directArea, -1)
		}

		return directArea!!
	}
}
