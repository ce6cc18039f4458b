/*
 * Robolectric tests of ChurchActivity against the stub server. One opens the church, checks the
 * home area and the menu, switches areas and survives recreation. One fetches the church info into
 * a kept copy, starts with the server down and expects the offline screen, then starts again with
 * the server up. One feeds OfflineChurchActivity contact data and checks which buttons show and
 * what each click starts. Tests that need the server start it themselves, and stopServer stops it
 * after each test.
 */
package com.vallenor.library

import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.vallenor.library.features.WebBrowserFragment
import com.vallenor.library.features.peoplegroups.PeopleGroupsFragment
import com.vallenor.library.model.Church
import com.vallenor.library.repository.IOUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu

/**
 * The app's start (ChurchActivity) and the offline screen.
 */
@RunWith(RobolectricTestRunner::class)
class ChurchActivityTest {

    /**
     * A getter, so each use reads the current application instance rather than one captured when
     * the test object was built.
     */
    private val app get() = LibApplication.getInstance()

    @After
    fun stopServer() = StubServer.stop()

    @Test
    fun showsTheChurchAndTheAreaPickedFromTheMenu() {
        StubServer.start()
        val controller = Robolectric.buildActivity(ChurchActivity::class.java).setup()
        val activity = controller.get()
        // The area is set only after background loading, so the main looper is idled until it
        // appears rather than asserting at once.
        waitFor("the home area") { activity.currentArea != null }
        assertEquals("Vallenor Community Church", activity.supportActionBar!!.subtitle)
        assertEquals("welcome", activity.currentArea!!.id)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.areaContent) is WebBrowserFragment<*>)

        val menu = RoboMenu(activity)
        activity.onCreateOptionsMenu(menu)
        val titles = (0 until menu.size()).map { menu.getItem(it).title.toString() }
        // The titles are sorted before comparing, so this checks which areas the menu offers but
        // not their order.
        assertEquals(listOf("Account", "Groups", "Live", "News", "Our partner", "Welcome"), titles.sorted())
        // titles still holds the menu order, because sorted returns a new list, so its index
        // matches the menu item.
        activity.onOptionsItemSelected(menu.getItem(titles.indexOf("Groups")))
        waitFor { activity.supportFragmentManager.findFragmentById(R.id.areaContent) is PeopleGroupsFragment }
        assertEquals("groups", activity.currentArea!!.id)
        assertEquals("Groups", activity.title)

        // Turned, the screen keeps the area picked.
        val turned = controller.recreate().get()
        waitFor { turned.supportFragmentManager.findFragmentById(R.id.areaContent) is PeopleGroupsFragment }
        assertEquals("groups", turned.currentArea?.id)
    }

    @Test
    fun churchFromTheKeptCopyOpensTheOfflineScreen() {
        StubServer.start()
        // With the server up, this fetch leaves a kept copy of the church info; the server is
        // stopped right after, so the activity built next can read only that copy.
        app.ioUtils.getXMLContent(app.config.getChurchInfoUrl("1001"), IOUtils.SOURCE.LATEST_CONTENT)
        StubServer.stop()
        val controller = Robolectric.buildActivity(ChurchActivity::class.java).setup()
        waitFor("the kept church") { app.churchData.value != null }
        // Robolectric records started activities without running them, so the offline screen is
        // checked as the next started intent.
        assertEquals(OfflineChurchActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity.component!!.className)
        // Turned, the screen does not open it again.
        val turned = controller.recreate().get()
        waitFor { turned.currentArea != null }
        // nextStartedActivity removes what it returns, so null here means the recreated activity
        // started nothing new.
        assertEquals(null, shadowOf(turned).nextStartedActivity)

        // Opened again once the feed is back, the app fetches it and shows no offline screen.
        StubServer.start()
        val again = Robolectric.buildActivity(ChurchActivity::class.java).setup().get()
        // Waits until the church info is no longer marked as read from the cache, meaning a fresh
        // fetch replaced the kept copy.
        waitFor("the fetched church") { !app.ioUtils.wasReadFromCache(app.config.getChurchInfoUrl("1001")) }
        waitFor { again.currentArea != null }
        assertEquals(false, app.isOffline)
        assertEquals(null, shadowOf(again).nextStartedActivity)
    }

    @Test
    fun offlineScreenShowsTheContactsThatHaveData() {
        // Each call edits the shared church in place, so contacts set by an earlier call stay set;
        // pushing it into churchData makes the new activity read the edited church.
        fun offline(contacts: Church.() -> Unit): OfflineChurchActivity {
            app.church.contacts()
            (app.churchData as MutableLiveData<Church>).value = app.church
            return Robolectric.buildActivity(OfflineChurchActivity::class.java).setup().get()
        }
        val ids = listOf(R.id.facebook_button, R.id.twitter_button, R.id.phone_button, R.id.email_button, R.id.web_button,
            R.id.facebook_spacer, R.id.twitter_spacer, R.id.phone_spacer, R.id.email_spacer)
        // Visibility flags in the order of ids: five buttons, then four spacers.
        fun OfflineChurchActivity.shown() = ids.map { findViewById<View>(it).visibility == View.VISIBLE }

        val some = offline { setFacebookUser("vallenor"); email = "office@vallenor.example" }
        // Worked case: with only Facebook and email set, the facebook and email buttons and their
        // spacers show and the other five views are hidden.
        assertEquals(listOf(true, false, false, true, false, true, false, false, true), some.shown())

        // Telephony is switched on before the full screen is built, as the expected result there
        // has the phone button visible.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true)
        val all = offline {
            name = "Vallenor"
            setTwitterUser("vallenor")
            phone = "+1 555 0100"
            website = "https://vallenor.example"
        }
        // All nine views show; the Facebook and email values still come from the first call.
        assertEquals(List(9) { true }, all.shown())
        assertEquals("Vallenor", all.title)

        val started = shadowOf(all)
        all.findViewById<View>(R.id.facebook_button).performClick()
        // The Facebook button opens the in-app browser with a URL built from the user name.
        assertEquals("https://www.facebook.com/vallenor", started.nextStartedActivity.getStringExtra(WebBrowserActivity.XTRA_URL))
        all.findViewById<View>(R.id.phone_button).performClick()
        // The phone button opens the dialler with the number as stored, rather than placing a
        // call.
        assertEquals(Intent.ACTION_DIAL to "tel:+1 555 0100", started.nextStartedActivity.let { it.action to it.data.toString() })
        all.findViewById<View>(R.id.email_button).performClick()
        assertEquals("office@vallenor.example", started.nextStartedActivity.getStringArrayExtra(Intent.EXTRA_EMAIL)!![0])
        all.findViewById<View>(R.id.web_button).performClick()
        assertEquals("https://vallenor.example", started.nextStartedActivity.getStringExtra(WebBrowserActivity.XTRA_URL))
    }
}
