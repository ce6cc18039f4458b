/*
 * Exercises the groups area of a Robolectric-built church activity against the stub server. Each
 * test first calls groups(), which starts the server, optionally signs in, opens the activity and
 * waits for the pager. page<T>() then finds a list fragment's view, and titles() and joinButton()
 * read rows from the RecyclerView's attached children. The h2000dp qualifier gives a tall screen,
 * so every row can be laid out as a child at once. stop() logs out and stops the server after each
 * test, so sign-in state does not carry into the next test.
 */
package com.vallenor.library.features

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.textfield.TextInputLayout
import com.vallenor.library.ChurchActivity
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.R
import com.vallenor.library.StubServer
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.openChurch
import com.vallenor.library.features.peoplegroups.AbstractGroupsListFragment
import com.vallenor.library.features.peoplegroups.AllGroupsListFragment
import com.vallenor.library.features.peoplegroups.MyGroupsListFragment
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.features.user.UserBottomSheetFragment
import com.vallenor.library.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenu

/**
 * My groups, all groups, joining, and opening a group.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class PeopleGroupsTest {

    /**
     * Set by groups(), and read by page() and the tests, so groups() has to run before either of
     * them.
     */
    private lateinit var activity: ChurchActivity

    /**
     * Runs after every test, including a failing one, so the next test starts signed out with no
     * server running.
     */
    @After
    fun stop() {
        THubManager.logout()
        StubServer.stop()
    }

    /**
     * A null email means the activity opens signed out. Signing in before openChurch() means the
     * activity starts with the user already known.
     */
    private fun groups(email: String?, password: String = ""): ViewPager2 {
        StubServer.start()
        if (email != null) THubManager.signIn(email, password)
        activity = openChurch()
        activity.selectArea("groups")
        // The pager only exists once the groups area has been selected and its fragment has built
        // its views, so this polls for it.
        waitFor("the groups") { activity.findViewById<ViewPager2?>(R.id.pager) != null }
        return activity.findViewById(R.id.pager)
    }

    /**
     * Reified so filterIsInstance can test for T at runtime. It looks in the child fragment
     * manager of whatever fragment fills areaContent, and waits until that page has a view.
     */
    private inline fun <reified T : AbstractGroupsListFragment> page(): View {
        var page: View? = null
        waitFor(T::class.java.simpleName) {
            page = activity.supportFragmentManager.findFragmentById(R.id.areaContent)!!.childFragmentManager.fragments
                .filterIsInstance<T>().firstOrNull()?.view
            page != null
        }
        return page!!
    }

    /**
     * Reads only rows currently attached to the RecyclerView, in child order, so rows scrolled off
     * screen are left out.
     */
    private fun titles(page: View): List<String> {
        val list = page.findViewById<RecyclerView>(R.id.groupsList)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.groupName).text.toString() }
    }

    /**
     * Matches the exact group name. first() throws when no attached row carries that title.
     */
    private fun joinButton(page: View, title: String): TextView {
        val list = page.findViewById<RecyclerView>(R.id.groupsList)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.groupName).text == title }.findViewById(R.id.joinButton)
    }

    @Test
    fun myGroupsFollowTheSearchAndOpenAGroup() {
        // This leader account is expected to have four groups.
        groups("lea@vallenor.example", "leader123")
        val mine = page<MyGroupsListFragment>()
        waitFor("my groups") { titles(mine).size == 4 }
        // The upper-case query still matches "Prayer team", so the test expects the filter to
        // ignore case.
        mine.findViewById<TextInputLayout>(R.id.search).editText!!.setText("PRAY")
        waitFor("the filter") { titles(mine) == listOf("Prayer team") }
        mine.findViewById<RecyclerView>(R.id.groupsList).getChildAt(0).findViewById<View>(R.id.groupCard).performClick()
        // Opening a group starts a separate activity whose intent carries the group's entry id.
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(PeopleGroupDetailsActivity::class.java.name, opened.component!!.className)
        assertEquals("g-prayer", opened.getStringExtra(PeopleGroupDetailsActivity.XTRA_ENTRY_ID))
    }

    @Test
    fun emptyMyGroupsMoveToAllGroupsWhereJoiningAnswers() {
        // This account has no groups, so the empty state and its find-group button appear.
        val pager = groups("owen@vallenor.example", "owner123")
        val mine = page<MyGroupsListFragment>()
        waitFor("the empty state") { mine.findViewById<View>(R.id.noGroups).visibility == View.VISIBLE }
        mine.findViewById<View>(R.id.findGroupButton).performClick()
        // The button moves the pager to its second page, all groups.
        waitFor("all groups") { pager.currentItem == 1 }

        val all = page<AllGroupsListFragment>()
        waitFor("all groups listed") { titles(all).size == 4 }
        // Back on my groups, which loads the groups again, and on to all groups.
        pager.currentItem = 0
        waitFor("my groups again") { mine.findViewById<View>(R.id.noGroups).visibility == View.VISIBLE }
        pager.currentItem = 1
        // Choir is expected to offer no join button at all.
        assertEquals(View.GONE, joinButton(all, "Choir").visibility)
        joinButton(all, "Bible study").performClick()
        joinButton(all, "Prayer team").performClick()
        waitFor("the joins") {
            // The same click yields two outcomes: Bible study becomes joined at once, while Prayer
            // team waits for approval.
            joinButton(all, "Bible study").text == activity.getString(R.string.peoplegroups_list_item_joined_button) &&
                joinButton(all, "Prayer team").text == activity.getString(R.string.peoplegroups_list_item_pending_approval_button)
        }
        // The group's screen opens the area's copy, which the join reached.
        val area = activity.church!!.getAreaById("groups") as PeopleGroupsArea
        // Checks the model as well as the button, through the area the church holds.
        assertEquals(PeopleGroup.JOIN_STATE.JOINED, area.getEntryById("g-bible")?.joinState)
    }

    @Test
    @Config(qualifiers = "h600dp")
    fun aRowScrolledOffAndBackAnswersItsJoin() {
        // The h600dp screen is short enough that a 10000-pixel scroll pushes the first row out of
        // the attached children.
        groups("owen@vallenor.example", "owner123").currentItem = 1
        val all = page<AllGroupsListFragment>()
        val list = all.findViewById<RecyclerView>(R.id.groupsList)
        waitFor("all groups listed") { "Youth group" in titles(all) }
        // Scrolling away and back makes the list lay out the row again, and the join click must
        // still reach that row.
        list.scrollBy(0, 10000)
        waitFor("the first row off screen") { "Youth group" !in titles(all) }
        list.scrollBy(0, -10000)
        waitFor("the first row back") { "Youth group" in titles(all) }
        joinButton(all, "Youth group").performClick()
        waitFor("the join") { joinButton(all, "Youth group").text == activity.getString(R.string.peoplegroups_list_item_joined_button) }
    }

    @Test
    fun signingInFromTheSheetShowsTheUsersGroups() {
        // Starts signed out, so the user sheet offers a sign-in form.
        groups(null)
        // Filling a RoboMenu through the activity gives real items, and the item with id 1 opens
        // the sheet tagged "userSheet".
        val menu = RoboMenu(activity)
        activity.onCreateOptionsMenu(menu)
        activity.onOptionsItemSelected(menu.findItem(1))
        var sheet: View? = null
        waitFor("the sheet") {
            sheet = (activity.supportFragmentManager.findFragmentByTag("userSheet") as UserBottomSheetFragment?)?.view
            sheet != null
        }
        sheet!!.findViewById<TextInputLayout>(R.id.email).editText!!.setText("mary@vallenor.example")
        sheet!!.findViewById<TextInputLayout>(R.id.password).editText!!.setText("member123")
        sheet!!.findViewById<View>(R.id.signInButton).performClick()
        // After signing in, the my-groups page is expected to reload and show only this member's
        // one group.
        waitFor("mary's groups") { titles(page<MyGroupsListFragment>()) == listOf("Youth group") }
    }

    @Test
    fun hubErrorShowsAndGivesTheButtonBack() {
        // Signed out, so the join below is expected to fail.
        val pager = groups(null)
        pager.currentItem = 1
        val all = page<AllGroupsListFragment>()
        waitFor("all groups listed") { titles(all).size == 4 }
        joinButton(all, "Youth group").performClick()
        waitFor("the error") {
            // The error shows in a Material snackbar, found through the window's decor view.
            activity.window.decorView.findViewById<TextView?>(com.google.android.material.R.id.snackbar_text)?.text == "Sign in first"
        }
        // After the failure the button returns to its plain join text.
        waitFor("the button") { joinButton(all, "Youth group").text == activity.getString(R.string.peoplegroups_list_item_join_button) }
    }
}
