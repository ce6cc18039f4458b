/*
 * Checks, under Robolectric, how the library builds a Church from a stub info feed served over
 * HTTP and then fills it from follow-up feeds. Before each test, the stub data is copied into a
 * temporary folder and served from that copy. Tests either start the whole app load and poll until
 * it finishes, or run a ChurchDecoder directly for one Church. Some tests first rewrite info.xml
 * through changeInfo, so the server returns an edited document on the next fetch. The server is
 * started and stopped around every test.
 */
package com.vallenor.library.repository

import com.vallenor.library.LibApplication
import com.vallenor.library.StubServer
import com.vallenor.library.area.LiveStreamVideoArea
import com.vallenor.library.area.ServicesArea
import com.vallenor.library.model.Church
import com.vallenor.library.repository.church.ChurchDecoder
import com.vallenor.library.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * The church loaded from its info feed and the follow-up feeds, and the rules of the load.
 */
@RunWith(RobolectricTestRunner::class)
class ChurchLoadTest {

    /**
     * Each test gets a new temporary folder, so edits made by changeInfo in one test never reach
     * the next test's data.
     */
    @get:Rule val folder = TemporaryFolder()
    /**
     * This is a getter, so the application instance is looked up again on every access rather than
     * being held in a field.
     */
    private val app get() = LibApplication.getInstance()
    private lateinit var info: File
    private lateinit var sample: String

    @Before
    fun startServer() {
        // The stubs are copied so each test can edit info.xml without changing the shared stub
        // tree under StubServer.root.
        val data = folder.newFolder("data")
        File(StubServer.root, "stubs/data").copyRecursively(data)
        info = File(data, "feeds/1001/info.xml")
        // The unedited text is kept here, so every changeInfo call starts from the original
        // document and not from an earlier edit.
        sample = info.readText()
        // The server serves the copied folder, so any rewrite of info.xml is what the next fetch
        // returns.
        StubServer.start(data)
    }

    @After
    fun stopServer() = StubServer.stop()

    /**
     * Runs the decoder synchronously on the calling thread through call() and returns its result;
     * the assertSame check further down expects that result to be the church passed in.
     */
    private fun load(church: Church, source: IOUtils.SOURCE) =
        ChurchDecoder(app.ioUtils, app.executor, church, source, Church.LOAD_LEVEL.FULL_LOADED).call()

    /**
     * Replacements are applied in order to the original sample. If an old text is not found, the
     * document is left unchanged at that point and no error is raised.
     */
    private fun changeInfo(vararg replacements: Pair<String, String>) =
        info.writeText(replacements.fold(sample) { text, (old, new) -> text.replace(old, new) })

    @Test
    fun appLoadsTheChurchAndItsFollowUpFeeds() {
        app.loadChurch()
        // loadChurch finishes asynchronously, so the test polls until churchData holds a value.
        waitFor("the church") { app.churchData.value != null }
        val church = app.church
        assertEquals(Church.LOAD_LEVEL.FULL_LOADED, church.loadLevel)
        assertEquals("Vallenor Community Church", church.name)
        assertEquals("+1 555 0100", church.phone)
        assertEquals("https://twitter.com/vallenorchurch", church.twitterURL)
        assertEquals(0xFF6A1B9A.toInt(), church.themeColor)
        assertEquals("http://localhost:8765/feeds/1001/images/logo.png", church.logoURL)
        assertEquals("demo-flurry-key1", church.flurryAPIKey)
        assertEquals("Amen", church.getCustomLabel(Church.CUSTOM_LABEL.wallLikeButtonText))
        assertEquals(listOf("1001", "1002"), church.members.map { it.churchId })
        assertEquals("http://localhost:8765/feeds/1001/livestreams.xml", church.liveStreamsUrl)
        // Area ids starting with appfeed/ are dropped from the comparison, because the follow-up
        // feeds add those areas later.
        assertEquals(listOf("services", "welcome", "news", "live", "groups", "chats", "external", "deleteaccount"),
            church.areas.map { it.id }.filter { !it.startsWith("appfeed/") })
        val services = church.getAreaById("services") as ServicesArea
        assertEquals(listOf("Services", "Service Times"), listOf(services.title, services.longTitle))
        assertEquals(listOf("Morning worship", "Prayer night"), services.services.map { it.title })
        assertEquals("welcome", church.homeAreaId)
        assertFalse(app.isOffline)

        // The follow-up feeds arrive after the church is published, so a second wait is needed
        // before their counts can be checked.
        waitFor("the follow-up feeds") {
            church.appUrlSchemes.size == 2 && church.slideOutMenuItems.size == 2 && church.notificationGroups.size == 2 &&
                church.liveStreams.size == 6 && church.appFeeds.size == 1
        }
        assertEquals("app://news", church.slideOutMenuItems[0].gotoUrl)
        assertEquals("Youth", church.notificationGroups[0].title)
        assertEquals("news", church.appFeeds[0].areaId)
        assertEquals(listOf("u-leader"), church.liveStreams[0].appsChatLeaders)
        // Each live stream is expected as its own area whose id is appfeed/livestream/ followed by
        // the stream's direct id.
        assertEquals("live-now", (church.getAreaById("appfeed/livestream/live-now") as LiveStreamVideoArea).directId)
    }

    @Test
    fun newContentOnlyLoadsOnlyChangedContent() {
        val church = Church("1001")
        load(church, IOUtils.SOURCE.LATEST_CONTENT)
        val welcome = church.getAreaById("welcome")
        // After a full load, fetching an unchanged feed again in this mode is expected to throw
        // instead of decoding it a second time.
        assertThrows(IOUtils.NoNewContentException::class.java) { load(church, IOUtils.SOURCE.NEW_CONTENT_ONLY) }

        // A church not loaded yet asks for more than it has: the fetched feed is decoded although it equals the kept copy.
        val fresh = Church("1001")
        load(fresh, IOUtils.SOURCE.NEW_CONTENT_ONLY)
        assertEquals("Vallenor Community Church", fresh.name)

        // The new document has no photo date, and its news area is a link now.
        changeInfo("Vallenor Community Church" to "Vallenor Church", "2026-12-01T10:00:00Z" to "2026-12-02T10:00:00Z",
            "<lastPhotosUpdate>2026-11-30T08:00:00Z</lastPhotosUpdate>" to "", "type=\"blogs\"" to "type=\"link\"")
        // The church is updated in place and the same instance is returned. The unchanged welcome
        // area keeps its object identity, while the news area is replaced because its type
        // changed.
        assertSame(church, load(church, IOUtils.SOURCE.NEW_CONTENT_ONLY))
        assertEquals("Vallenor Church", church.name)
        assertSame(welcome, church.getAreaById("welcome"))
        assertEquals("link", church.getAreaById("news")!!.type)
        assertNull(church.getAreaById("ios-only"))
        assertNull(church.getAreaById("give"))
    }

    @Test
    fun documentOfAnotherChurchChangesNothing() {
        // Only the church id attribute is changed, so the document belongs to another church.
        changeInfo("<church id=\"1001\"" to "<church id=\"2002\"")
        val church = Church("1001")
        load(church, IOUtils.SOURCE.LATEST_CONTENT)
        assertNull(church.name)
        // Nothing is copied from the feed, so the load level stays NOT_LOADED.
        assertEquals(Church.LOAD_LEVEL.NOT_LOADED, church.loadLevel)
    }

    @Test
    fun timestampsGiveTheFlurryKeyAndRunOnIntoServices() {
        // The fl1 text is replaced and a service element is placed right after it. The services
        // element is also renamed to other, so the Youth night service can only come from that
        // injected element.
        changeInfo("<fl1>ZGVtby1mbHVycnkta2V5MQ</fl1>" to "<fl1>ZGVtby1mbHVycnkta2V5MTI</fl1><service day=\"Friday\" title=\"Youth night\"/>",
            "<services name=\"Service Times\" shortName=\"Services\">" to "<other>", "</services>" to "</other>")
        val church = Church("1001")
        load(church, IOUtils.SOURCE.LATEST_CONTENT)
        assertEquals("demo-flurry-key12", church.flurryAPIKey)
        assertEquals(listOf("Youth night"), (church.getAreaById("services") as ServicesArea).services.map { it.title })
    }
}
