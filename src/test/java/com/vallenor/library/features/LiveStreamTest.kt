/*
 * Robolectric tests of the live stream areas of ChurchActivity. start pins the default time zone
 * so the device clock reads near 10:00, copies the stub data into a temporary folder and rewrites
 * its livestreams feed with eight streams whose times are offsets from now, then serves that copy,
 * signs a member in and waits until the last stream's area exists. open selects a stream area and
 * waits for its title and a view state. stop finishes the activity, signs out, stops the server
 * and restores the time zone.
 */
package com.vallenor.library.features

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.textfield.TextInputLayout
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.StubServer
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.media.YoutubeFragment
import com.vallenor.library.util.DateUtils
import com.vallenor.library.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.time.LocalTime
import java.time.ZoneOffset
import java.util.Date
import java.util.TimeZone

/**
 * The live stream screen in each of its states, its tabs, and its chat.
 */
@RunWith(RobolectricTestRunner::class)
class LiveStreamTest {

    @get:Rule val folder = TemporaryFolder()
    private val zone = TimeZone.getDefault()
    private lateinit var controller: ActivityController<ChurchActivity>
    private val activity get() = controller.get()

    /**
     * The dollar is escaped so ${now...} placeholders stay in the XML text; start and end are
     * offsets such as -20m or +73h.
     */
    private fun stream(id: String, start: String, end: String, more: String = "") =
        "<livestream id=\"$id\"><title>$id</title><videoURL>https://youtu.be/dQw4w9WgXcQ</videoURL>" +
            "<startTime>\${now$start}</startTime><endTime>\${now$end}</endTime>$more</livestream>"

    @Before
    fun start() {
        // The device's clock reads about 10:00, so that two hours later is still today.
        val utc = LocalTime.now(ZoneOffset.UTC).toSecondOfDay()
        // Offset is 10:00 minus the UTC time, wrapped into -12h..+12h and cut to whole minutes; at
        // 14:00 UTC (50400 s): (36000 - 50400 + 43200 + 86400) % 86400 - 43200 = -14400, so UTC-4
        // and the local clock reads 10:00.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(((36000 - utc + 43200 + 86400) % 86400 - 43200) / 60 * 60)))
        val data = folder.newFolder("data")
        // The data is copied so the feed can be rewritten without touching the shared stubs
        // folder.
        File(StubServer.root, "stubs/data").copyRecursively(data)
        val chat = "<enableChat>true</enableChat><appsChatId>sunday-chat</appsChatId><leaders><leader>u-leader</leader></leaders>"
        // $BASE is escaped the same way and stays a placeholder in the feed text.
        val notes = "<sermonNotesUrl>\$BASE/feeds/1001/notes.html</sermonNotesUrl>"
        File(data, "feeds/1001/livestreams.xml").writeText("<livestreams>" + listOf(
            stream("day", "+3d", "+73h"), stream("today", "+2h", "+3h", chat), stream("soon", "+15m", "+75m", chat),
            stream("live", "-20m", "+70m", chat + notes), stream("notes", "-20m", "+70m", notes), stream("plain", "-20m", "+70m"),
            stream("ended-chat", "-90m", "-10m", chat), stream("ended", "-3h", "-2h")).joinToString("") + "</livestreams>")
        StubServer.start(data)
        THubManager.signIn("mary@vallenor.example", "member123")
        controller = Robolectric.buildActivity(ChurchActivity::class.java).setup()
        // The last stream's area existing shows the whole feed was read.
        waitFor("the streams") { activity.church?.getAreaById("appfeed/livestream/ended") != null }
    }

    @After
    fun stop() {
        activity.finish()
        THubManager.logout()
        StubServer.stop()
        // TimeZone.setDefault is process-wide, so the saved zone is put back after each test.
        TimeZone.setDefault(zone)
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun open(id: String, until: () -> Boolean) {
        activity.selectArea("appfeed/livestream/$id")
        // The title must equal the stream id as well, so a view left from the previous stream is
        // not taken for the new one.
        waitFor(id) { activity.title == id && until() }
    }

    private fun pages() = activity.findViewById<ViewPager2>(R.id.pager).adapter!!.itemCount

    @Test
    fun eachStreamShowsItsState() {
        // A stream days away shows its start as a date and time, not a countdown; the wait looks
        // for a slash, which a countdown never has.
        open("day") { text(R.id.videoCountDown).contains("/") }
        val day = LibApplication.getInstance().church.liveStreams.first { it.id == "day" }
        assertEquals(DateUtils.formatShortDateTime(activity, day.finalStartTime), text(R.id.videoCountDown))

        open("today") { text(R.id.videoCountDown).matches(Regex("0[12]:\\d\\d:\\d\\d")) }
        // About two hours ahead the countdown reads 01:59:xx or 02:00:00, depending on the seconds
        // elapsed since the feed times were set.
        assertTrue(text(R.id.videoCountDown), text(R.id.videoCountDown).startsWith("01:59:") || text(R.id.videoCountDown) == "02:00:00")
        assertEquals(activity.getString(R.string.activity_videochat_message_too_early), text(R.id.message))

        open("soon") { text(R.id.videoCountDown).startsWith("00:1") }
        // Stopped and started again (home and back), the countdown goes on.
        val shown = text(R.id.videoCountDown)
        // The lifecycle runs through stop and restart as on leaving and returning, and the
        // countdown text must change afterwards.
        controller.pause().stop().restart().start().resume()
        waitFor("the countdown") { text(R.id.videoCountDown) != shown }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.pager).visibility)
        assertEquals(1, pages())

        open("live") { activity.findViewById<View>(R.id.videoPanel).visibility == View.VISIBLE }
        val live = activity.supportFragmentManager.findFragmentById(R.id.areaContent)!!
        waitFor("the player") { live.childFragmentManager.findFragmentById(R.id.videoPanel) is YoutubeFragment }
        // Chat plus notes gives two pages and visible tabs; below, notes alone gives one page with
        // tabs hidden, and neither gives none.
        assertEquals(2, pages())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tabLayout).visibility)
        // Stopped while live and started again after the end, the screen drops the player.
        controller.pause().stop()
        // The end time is moved into the past while the activity is stopped, so the restart must
        // notice the stream has ended.
        LibApplication.getInstance().church.liveStreams.first { it.id == "live" }.endTime = Date(System.currentTimeMillis() - 1000)
        controller.restart().start().resume()
        waitFor("the player to go") { live.childFragmentManager.findFragmentById(R.id.videoPanel) == null }

        open("notes") { activity.findViewById<View>(R.id.videoPanel).visibility == View.VISIBLE }
        assertEquals(1, pages())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tabLayout).visibility)
        open("plain") { activity.findViewById<View>(R.id.videoPanel).visibility == View.VISIBLE }
        assertEquals(0, pages())

        // A stream with chat that ended shows the chat-kept message, while the one without chat
        // shows the no-stream message.
        open("ended-chat") { text(R.id.videoCountDown) == activity.getString(R.string.activity_videochat_message_chat_kept_few_minutes, 30) }
        open("ended") { text(R.id.videoCountDown) == activity.getString(R.string.activity_videochat_message_no_scheduled_livestream) }
    }

    @Test
    fun sentMessageShowsInTheChat() {
        // Two children means the chat's existing messages have loaded.
        open("live") { activity.findViewById<LinearLayout?>(R.id.messagesList)?.childCount == 2 }
        val messages = activity.findViewById<LinearLayout>(R.id.messagesList)
        assertEquals("Lea Leader (leader): Welcome to the live service!", (messages.getChildAt(0) as TextView).text.toString())
        activity.findViewById<TextInputLayout>(R.id.messageInput).editText!!.setText("Amen from row 3")
        activity.findViewById<View>(R.id.sendButton).performClick()
        // The sent message appears as a third child, prefixed with the sender's name but, unlike
        // the leader's line, without a role suffix.
        waitFor("the sent message") { messages.childCount == 3 }
        assertEquals("Mary Member: Amen from row 3", (messages.getChildAt(2) as TextView).text.toString())
    }
}
