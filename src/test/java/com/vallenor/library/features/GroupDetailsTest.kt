/*
 * Robolectric tests of PeopleGroupDetailsActivity against the stub server, on a tall screen so all
 * rows are laid out as RecyclerView children at once. open signs in, starts the activity with the
 * groups area and a group id, and waits for rows; rows reads the laid-out children, and since the
 * first child is not a member row, row and the assertions skip it. One test covers the member
 * list, search, removal and who may select members; the other covers the settings pages and chat
 * notification subscriptions. Each test starts a fresh server and signs out and stops it
 * afterwards.
 */
package com.vallenor.library.features

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.textfield.TextInputLayout
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.R
import com.vallenor.library.StubServer
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog

/**
 * A group's members and settings.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class GroupDetailsTest {

    private lateinit var activity: PeopleGroupDetailsActivity

    @Before
    fun startServer() = StubServer.start()

    @After
    fun stop() {
        THubManager.logout()
        StubServer.stop()
    }

    private fun open(email: String, password: String, group: String) {
        THubManager.signIn(email, password)
        val intent = Intent(LibApplication.getInstance(), PeopleGroupDetailsActivity::class.java)
            .putExtra(LibAbstractActivity.XTRA_AREA_ID, "groups").putExtra(PeopleGroupDetailsActivity.XTRA_ENTRY_ID, group)
        activity = Robolectric.buildActivity(PeopleGroupDetailsActivity::class.java, intent).setup().get()
        // More than one child means at least one member row has appeared after the first one.
        waitFor("the members") { rows().size > 1 }
    }

    private fun rows(): List<View> {
        // The list may not exist yet while waitFor polls, so a missing list counts as no rows.
        val list = activity.findViewById<RecyclerView?>(R.id.membersList) ?: return emptyList()
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun row(name: String) = rows().drop(1).first { it.findViewById<TextView>(R.id.name).text == name }

    @Test
    fun membersFilterAndOnlyLeadersSelectOthers() {
        open("lea@vallenor.example", "leader123", "g-youth")
        assertEquals(listOf("Lea Leader", "Mary Member", "Sam Seeker"), rows().drop(1).map { it.findViewById<TextView>(R.id.name).text })
        assertEquals(View.VISIBLE, row("Lea Leader").findViewById<View>(R.id.leader).visibility)
        // The signed-in leader's own row is not clickable, while other members' rows are.
        assertFalse(row("Lea Leader").isClickable)
        assertTrue(row("Mary Member").isClickable)
        activity.findViewById<TextInputLayout>(R.id.search).editText!!.setText("sam")
        // Typing "sam" leaves the first row plus one matching member, two children.
        waitFor("the filter") { rows().size == 2 }

        row("Sam Seeker").performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("the removal") { rows().size == 1 }
        activity.findViewById<TextInputLayout>(R.id.search).editText!!.setText("")
        // Clearing the search shows the first row and the two remaining members, three in all.
        waitFor("the members") { rows().size == 3 }

        THubManager.logout()
        open("mary@vallenor.example", "member123", "g-youth")
        // Signed in as a plain member, no member row can be clicked.
        assertTrue(rows().drop(1).none { it.isClickable })
    }

    private fun settingsPages(): ViewPager2 {
        // Menu item id 1 opens the group settings; the pager's adapter is set only once they are
        // shown.
        activity.onOptionsItemSelected(RoboMenuItem(1))
        waitFor("the settings") { activity.findViewById<ViewPager2?>(R.id.pager)?.adapter != null }
        return activity.findViewById(R.id.pager)
    }

    @Test
    fun settingsHaveChatNotificationsForGroupsWithAChat() {
        open("lea@vallenor.example", "leader123", "g-bible")
        // A group without a chat has one settings page; the chat group below gets a second page
        // for chat notifications.
        assertEquals(1, settingsPages().adapter!!.itemCount)
        activity.onBackPressed()
        waitFor("the members again") { rows().size > 1 }
        activity.finish()

        open("lea@vallenor.example", "leader123", "g-youth")
        val pages = settingsPages()
        assertEquals(2, pages.adapter!!.itemCount)
        pages.currentItem = 1
        waitFor("the switches") { activity.findViewById<View?>(R.id.mentionsSwitch)?.isEnabled == true }
        // Channel prefix of this group's chat; the mentions channel ends in u-leader and the
        // messages channel does not.
        val channels = "app/org/7/system/chats/client/groups/chat/g-youth/"
        fun subscribed() = THubManager.getSubscriptions().map { it.channel }.sorted()
        activity.findViewById<View>(R.id.mentionsSwitch).performClick()
        waitFor("mentions") { subscribed() == listOf(channels + "mentions/u-leader") }
        activity.findViewById<View>(R.id.newMessagesSwitch).performClick()
        waitFor("messages") { subscribed() == listOf(channels + "mentions/u-leader", channels + "messages") }
        activity.findViewById<View>(R.id.mentionsSwitch).performClick()
        // Each switch toggles only its own subscription: turning mentions off leaves the messages
        // one in place.
        waitFor("mentions off") { subscribed() == listOf(channels + "messages") }
    }
}
