/*
 * Tests model rules directly on the application's Church, without any screens. Before each test
 * the stub server starts, a member is signed in and organizationId is set to "7", which the
 * expected chat channel names contain. The tests cover app URL parsing, chat channel names and
 * arguments, chat equality and read times, membership drawn from a group or a live stream, weekly
 * live-stream times, the live window and a Parcel round trip. After each test the user is logged
 * out and the server stopped.
 */
package com.vallenor.library.model

import android.os.Parcel
import com.vallenor.library.LibApplication
import com.vallenor.library.StubServer
import com.vallenor.library.area.GroupsChatsArea
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.features.thub.THubManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.Date

/**
 * The model rules that links, chats and live streams rest on.
 */
@RunWith(RobolectricTestRunner::class)
class ModelRulesTest {

    /**
     * A getter, so each use reads the church the application holds at that moment.
     */
    private val church: Church get() = LibApplication.getInstance().church

    @Before
    fun signIn() {
        StubServer.start()
        THubManager.signIn("mary@vallenor.example", "member123")
        church.organizationId = "7"
    }

    @After
    fun signOut() {
        THubManager.logout()
        StubServer.stop()
    }

    @Test
    fun appUrlsAndItemTypesParse() {
        assertEquals("groups", ClickTarget.getAreaIdFromAppUrl("app://groups"))
        assertEquals("groups", ClickTarget.getAreaIdFromAppUrl("app:groups"))
        assertNull(ClickTarget.getAreaIdFromAppUrl("https://example.org"))
        assertNull(ClickTarget.getAreaIdFromAppUrl(null))
        // Parsing is case-sensitive. A differently cased name or null yields None.
        assertEquals(ClickTarget.GOTOITEMTYPE.WebUrl, ClickTarget.GOTOITEMTYPE.parse("WebUrl"))
        assertEquals(ClickTarget.GOTOITEMTYPE.None, ClickTarget.GOTOITEMTYPE.parse("webUrl"))
        assertEquals(ClickTarget.GOTOITEMTYPE.None, ClickTarget.GOTOITEMTYPE.parse(null))
    }

    @Test
    fun chatChannelsAndArgumentsNameTheChat() {
        // The channel is app/org/<organizationId>/system/chats/client/<client
        // type>/chat/<id>/messages, and mentions end with the signed-in user's id. A plain Chat
        // has an empty client type, which leaves a double slash.
        val groupChat = AppsGroupChat("abc", church, "chats", "Youth")
        assertEquals("app/org/7/system/chats/client/groups/chat/abc/messages", groupChat.notificationsMessagesChannel)
        assertEquals("app/org/7/system/chats/client/groups/chat/abc/mentions/u-member", groupChat.notificationsMentionsChannel)
        assertEquals("app/org/7/system/chats/client/livestreams/chat/l1/messages",
            LivestreamChat("l1", church, "live", "Live").notificationsMessagesChannel)
        assertEquals("app/org/7/system/chats/client//chat/c/messages", Chat("c", church, "x", "C").notificationsMessagesChannel)

        // Arguments are null until a chats area with the matching id is added to the church.
        assertNull(groupChat.getArguments())
        church.addArea(GroupsChatsArea(church, "chats"), -1)
        val args = groupChat.getArguments()!!
        assertEquals("chats", args.getString("com.vallenor.XTRA_AREA_ID"))
        assertEquals("abc", args.getString("com.vallenor.XTRA_ENTRY_ID"))
        assertEquals("groups", args.getString("com.vallenor.ChatsNotificationUtils.XTRA_CHAT_CLIENT_TYPE"))
    }

    @Test
    fun aChatIsKnownByIdAndItsReadTimeOnlyMovesForward() {
        val groupChat = AppsGroupChat("abc", church, "chats", "Youth")
        // A copy with a different unread count is still found in the set, so equality and hashing
        // ignore that count.
        assertTrue(groupChat.copy(unreadMessagesCount = 3) in hashSetOf(groupChat))
        val liveChat = LivestreamChat("l1", church, "live", "Live")
        assertTrue(liveChat.copy(unreadMessagesCount = 3) in hashSetOf(liveChat))
        val read = ZonedDateTime.now()
        // Setting null after a time keeps the earlier time.
        groupChat.lastReadMessageProcessedAt = read
        groupChat.lastReadMessageProcessedAt = null
        assertEquals(read, groupChat.lastReadMessageProcessedAt)
    }

    @Test
    fun groupChatMembershipComesFromItsGroup() {
        val area = PeopleGroupsArea(church, "groups")
        church.addArea(area, -1)
        val group = PeopleGroup("g1", church).apply {
            addMember("u-member")
            addMember("u-leader")
            setLeaders(listOf("u-leader"))
        }
        area.groups = listOf(group)
        val chat = AppsGroupChat("g1", church, "chats", "Youth")
        // The member has been added by id, but amIMember is false until the group's join state is
        // JOINED.
        assertFalse(chat.amIMember())
        group.joinState = PeopleGroup.JOIN_STATE.JOINED
        assertTrue(chat.amIMember())
        assertFalse(chat.amILeader())
        assertTrue(chat.isLeader("u-leader"))
        assertTrue(chat.isMember("u-leader"))
        assertFalse(chat.isMember("u-sam"))
        // Member ids come back in the order they were added. An id with no matching group is not a
        // member.
        assertEquals(listOf("u-member", "u-leader"), chat.getMemberIds())
        assertFalse(AppsGroupChat("gone", church, "chats", "Gone").amIMember())
    }

    @Test
    fun livestreamChatTakesEveryoneAndTheSignedInUser() {
        // A live-stream chat starts with the signed-in user as its one member.
        val chat = LivestreamChat("l1", church, "live", "Live", leaderIds = listOf("u-leader"))
        assertEquals(listOf("u-member"), chat.getMemberIds())
        chat.addMember("u-sam")
        // Adding the same id twice keeps a single entry.
        chat.addMember("u-sam")
        assertEquals(listOf("u-member", "u-sam"), chat.getMemberIds())
        // Any id counts as a member of a live-stream chat.
        assertTrue(chat.isMember("anyone"))
        assertTrue(chat.isLeader("u-leader"))
        assertFalse(chat.isLeader("u-member"))
        THubManager.logout()
        // Signed out, the member list is empty.
        assertEquals(emptyList<String>(), LivestreamChat("l2", church, "live", "Live").getMemberIds())
    }

    @Test
    fun weeklyStreamMovesToItsNextSession() {
        val zone = ZoneId.systemDefault()
        // Rounded down to whole seconds.
        val now = System.currentTimeMillis() / 1000 * 1000
        fun stream(startAgoMinutes: Long, weekly: Boolean) = LiveStream(church).apply {
            startTime = Date(now - startAgoMinutes * 60000)
            endTime = Date(startTime!!.time + 3600000)
            isRepeatWeekly = weekly
        }
        fun weeksLater(d: Date, weeks: Long) = Date.from(d.toInstant().atZone(zone).plusWeeks(weeks).toInstant())

        // Six days ago: the next session is tomorrow, a week after the first.
        val sixDays = stream(6 * 24 * 60L, true)
        // Start is 6 days ago, so start plus one week is tomorrow. The end stays one hour after
        // the moved start.
        assertEquals(weeksLater(sixDays.startTime!!, 1), sixDays.finalStartTime)
        assertEquals(sixDays.finalStartTime!!.time + 3600000, sixDays.finalEndTime!!.time)
        // This weekday's session ended an hour ago: the next is a week away.
        val today = stream(7 * 24 * 60L + 120, true)
        // Start is 7 days and 2 hours ago. The one-week session began 2 hours ago and ended an
        // hour ago, so the next one is two weeks after the first start.
        assertEquals(weeksLater(today.startTime!!, 2), today.finalStartTime)
        assertFalse(today.isLive)
        // Not weekly: the times stay.
        val once = stream(6 * 24 * 60L, false)
        // Without weekly repeat, the final start is the stored start.
        assertEquals(once.startTime, once.finalStartTime)
    }

    @Test
    fun liveWhileBetweenStartAndEnd() {
        val stream = LiveStream(church).apply {
            startTime = Date(System.currentTimeMillis() - 60000)
            endTime = Date(System.currentTimeMillis() + 60000)
        }
        // Live only while now lies between start and end. An end in the past or a null end means
        // not live.
        assertTrue(stream.isLive)
        stream.endTime = Date(System.currentTimeMillis() - 1000)
        assertFalse(stream.isLive)
        stream.endTime = null
        assertFalse(stream.isLive)
    }

    @Test
    fun liveStreamSurvivesAParcel() {
        val stream = LiveStream(church).apply {
            id = "s1"
            title = "Sunday"
            videoURL = "https://www.youtube.com/watch?v=abcdefgh"
            startTime = Date(1700000000000)
            endTime = Date(1700003600000)
            isRepeatWeekly = true
            enableChat = true
            appsChatId = "chat-1"
            talkJsChatId = "talk-1"
            sermonNotesUrl = "https://example.org/notes"
            setLeaders(listOf("u-leader"))
        }
        // Writes the stream, rewinds the parcel to 0 and reads it back through CREATOR before
        // recycling it.
        val parcel = Parcel.obtain()
        stream.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val copy = LiveStream.CREATOR.createFromParcel(parcel)
        parcel.recycle()
        assertEquals(listOf("s1", "Sunday", stream.videoURL, "chat-1", "talk-1", "https://example.org/notes"),
            listOf(copy.id, copy.title, copy.videoURL, copy.appsChatId, copy.talkJsChatId, copy.sermonNotesUrl))
        assertEquals(listOf(stream.startTime, stream.endTime), listOf(copy.startTime, copy.endTime))
        // hasChat holds on the copy as well.
        assertTrue(copy.isRepeatWeekly && copy.enableChat && copy.hasChat)
        assertEquals(listOf("u-leader"), copy.appsChatLeaders)
        // The copy refers to the same Church object as the original, not merely an equal one.
        assertTrue(copy.church === church)
    }
}
