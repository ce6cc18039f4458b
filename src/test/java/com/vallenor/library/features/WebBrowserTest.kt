/*
 * Opens WebBrowserActivity on stub-server pages and checks its title, back handling, link routing,
 * geolocation prompt and sharing. HistoryWebView adds the back/forward range check that the stock
 * shadow lacks, so back can choose between stepping back and finishing. browser() builds the
 * activity and waits for the church data. webView() and fragment() reach inside it, and page()
 * builds the launch intent. The stub server is started before and stopped after each test.
 */
package com.vallenor.library.features

import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.StubServer
import com.vallenor.library.openChurch
import com.vallenor.library.WebBrowserActivity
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWebView

/**
 * The in-app web browser, its links, and a blog post shared from it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WebBrowserTest.HistoryWebView::class])
class WebBrowserTest {

    /**
     * Robolectric's web view with the history steps that back uses.
     */
    @Implements(WebView::class)
    class HistoryWebView : ShadowWebView() {
        /**
         * Adds steps to the current history index and checks the result is a valid position. With
         * two entries at index 1, steps -1 gives 0, which is inside 0 until 2. Once the index is
         * 0, -1 falls outside, so the second back is expected to finish the activity.
         */
        @Implementation
        fun canGoBackOrForward(steps: Int): Boolean = (copyBackForwardList().currentIndex + steps) in 0 until copyBackForwardList().size
    }

    @Before
    fun startServer() = StubServer.start()

    @After
    fun stopServer() = StubServer.stop()

    /**
     * setup() runs the activity through create, start and resume. The wait covers church data that
     * loads after that.
     */
    private fun browser(intent: Intent): WebBrowserActivity {
        val activity = Robolectric.buildActivity(WebBrowserActivity::class.java, intent).setup().get()
        waitFor("the church") { LibApplication.getInstance().churchData.value != null }
        return activity
    }

    /**
     * The web view is added as the first child of a placeholder FrameLayout rather than found by
     * its own id.
     */
    private fun WebBrowserActivity.webView() = findViewById<FrameLayout>(R.id.webViewPlaceholder).getChildAt(0) as WebView

    private fun WebBrowserActivity.fragment() = supportFragmentManager.findFragmentById(R.id.webbrowser_fragment) as WebBrowserFragment<*>

    /**
     * The title may be null, in which case the extra is stored as null.
     */
    private fun page(url: String, title: String? = null) = Intent(LibApplication.getInstance(), WebBrowserActivity::class.java)
        .putExtra(WebBrowserActivity.XTRA_URL, url).putExtra(WebBrowserActivity.XTRA_TITLE, title)

    @Test
    fun loadsTheUrlWithItsTitleAndGoesBackThroughHistory() {
        val activity = browser(page("http://localhost:8765/feeds/1001/welcome.html", "Welcome"))
        val webView = activity.webView()
        assertEquals("http://localhost:8765/feeds/1001/welcome.html", shadowOf(webView).lastLoadedUrl)
        assertEquals("Welcome", activity.title)

        // The history is filled by hand so that back has one step to take before it runs out.
        shadowOf(webView).pushEntryToHistory("http://localhost:8765/feeds/1001/welcome.html")
        shadowOf(webView).pushEntryToHistory("http://localhost:8765/feeds/1001/posts/youth.html")
        activity.onBackPressed()
        assertEquals(1, shadowOf(webView).goBackInvocations)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun linksOpenOutsideTheAppOrLoadTheirFixedUrl() {
        val activity = browser(page("http://localhost:8765/feeds/1001/welcome.html"))
        val fragment = activity.fragment()
        val webView = activity.webView()
        // Registers a custom scheme so that URLs using it leave the app. The started intent
        // carries the URL as its data.
        LibApplication.getInstance().church.appUrlSchemes = listOf("zoommtg://")

        assertTrue(fragment.shouldOverrideUrlLoading(webView, "zoommtg://zoom.us/join?confno=1"))
        assertEquals("zoommtg://zoom.us/join?confno=1", shadowOf(activity).nextStartedActivity.data.toString())

        val intentUrl = "intent://scan/#Intent;scheme=zxing;package=org.example.scanner;" +
            "S.browser_fallback_url=http%3A%2F%2Fexample.org%2Ffallback;end"
        assertTrue(fragment.shouldOverrideUrlLoading(webView, intentUrl))
        assertEquals("http://example.org/fallback", shadowOf(webView).lastLoadedUrl)

        assertTrue(fragment.shouldOverrideUrlLoading(webView, " example.org/page "))
        assertEquals("http://example.org/page", shadowOf(webView).lastLoadedUrl)
        // An ordinary http URL returns false, so the web view loads it itself.
        assertFalse(fragment.shouldOverrideUrlLoading(webView, "http://example.org/next"))
    }

    @Test
    fun aPageGetsTheLocationOnlyWhenTheUserAllows() {
        val activity = browser(page("http://localhost:8765/feeds/1001/welcome.html"))
        val answers = mutableListOf<Boolean>()
        // Triggers the page's location prompt, presses one dialog button and idles the main looper
        // so the answer is delivered. Each allow value is recorded in order.
        fun ask(button: Int) {
            shadowOf(activity.webView()).webChromeClient.onGeolocationPermissionsShowPrompt("https://example.org") { _, allow, _ -> answers += allow }
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        ask(AlertDialog.BUTTON_NEGATIVE)
        ask(AlertDialog.BUTTON_POSITIVE)
        assertEquals(listOf(false, true), answers)
    }

    @Test
    fun blogPostOpensFromTheListAndSharesTitleAndLink() {
        val church = openChurch()
        church.selectArea("news")
        // The news list is expected to hold two posts.
        waitFor("the posts") { church.findViewById<ListView>(R.id.postsList)?.adapter?.count == 2 }
        val list = church.findViewById<ListView>(R.id.postsList)
        list.performItemClick(list, 0, 0)
        val opened = shadowOf(church).nextStartedActivity
        assertEquals("post-1", opened.getStringExtra("com.vallenor.XTRA_ENTRY_ID"))

        // The intent started by the list is passed straight to browser(), so the post's title
        // comes from its entry id.
        val post = browser(opened)
        assertEquals("Christmas services", post.title)
        post.fragment().onOptionsItemSelected(RoboMenuItem(R.id.menu_share_blog))
        // Sharing goes through a chooser, and the real share intent sits inside EXTRA_INTENT. Its
        // text is the title, a blank line, then the post's link.
        val shared = shadowOf(post).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Christmas services\n\nhttp://localhost:8765/feeds/1001/posts/christmas.html", shared.getStringExtra(Intent.EXTRA_TEXT))
    }
}
