/*
 * Copies target/app-files into the app's filesDir before the start and filesDir back afterwards,
 * so state carries from run to run. The activity is built, the test waits for the church and a
 * home area, and show prints the action bar title and subtitle and all visible texts and saves a
 * PNG. An activity started during the start is rebuilt from its recorded intent and shown the same
 * way.
 */
package com.vallenor.library

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vallenor.library.model.Church
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowWebView
import java.io.File

/**
 * The host's part of a start (run by start.sh, not by the tests): the device keeps the app's files
 * between starts, opens ChurchActivity, and shows what is on the screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartExample {

    @Test
    fun start() {
        val kept = File(StubServer.root, "target/app-files")
        val app = LibApplication.getInstance()
        // On the first run the folder does not exist yet, so the app starts with empty files.
        if (kept.isDirectory) kept.copyRecursively(app.filesDir, overwrite = true)

        val church = Robolectric.buildActivity(ChurchActivity::class.java).setup().get()
        waitFor("the church") { app.churchData.value != null }
        // The wait also ends when the church is not loaded, so a start without data still prints
        // what the screen shows instead of timing out.
        waitFor("the home area") { church.currentArea != null || app.church.loadLevel == Church.LOAD_LEVEL.NOT_LOADED }
        show(church)
        shadowOf(app).nextStartedActivity?.let { started ->
            println("Opened: " + started.component?.className)
            // The started class is resolved by name through reflection and built from the same
            // intent it was started with.
            show(Robolectric.buildActivity(Class.forName(started.component!!.className).asSubclass(Activity::class.java), started).setup().get())
        }
        app.filesDir.copyRecursively(kept, overwrite = true)
    }

    private fun show(activity: Activity) {
        // An always-true condition idles the main looper once, so pending layout and drawing run
        // before the views are read.
        waitFor { true }
        val actionBar = (activity as LibAbstractActivity<*>).supportActionBar
        println("== ${activity.javaClass.simpleName}: ${actionBar?.title} / ${actionBar?.subtitle ?: ""}")
        println(texts(activity.window.decorView).joinToString("\n") { "  $it" })
        val root = activity.window.decorView
        // coerceAtLeast(1) keeps createBitmap from throwing when the decor view has no size yet.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File(StubServer.root, "target/start-${activity.javaClass.simpleName}.png")
        png.parentFile!!.mkdirs()
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: $png")
    }

    /**
     * Depth-first walk that stops at views that are not visible, so a hidden group hides all its
     * children's text; a web view is reported by the last URL it loaded.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        view is android.webkit.WebView -> listOf("[web page] " + (shadowOf(view) as ShadowWebView).lastLoadedUrl)
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
