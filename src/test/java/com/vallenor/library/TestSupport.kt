package com.vallenor.library

import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.Socket

/**
 * The stub server of stubs/, on the port that config.xml names, for the tests that need it.
 */
object StubServer {
    /**
     * Walks up from the working directory to the folder holding stubs/server.py; throws if no
     * parent has it.
     */
    val root: File = generateSequence(File("").absoluteFile) { it.parentFile }
        .first { File(it, "stubs/server.py").isFile }
    private var process: Process? = null

    /**
     * Starts a fresh server (its hub state reset) on the data folder.
     */
    fun start(data: File = File(root, "stubs/data")) {
        stop()
        // Fails early if anything already listens on 8765, rather than testing against a stale
        // server.
        check(runCatching { Socket("localhost", 8765).close() }.isFailure) { "Port 8765 is taken: stop the other stub server" }
        process = ProcessBuilder("python3", File(root, "stubs/server.py").path, "--port", "8765", "--data", data.path)
            .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start()
        // Polls every 50 ms, for up to 10 s, until the port accepts connections.
        val end = System.currentTimeMillis() + 10000
        while (runCatching { Socket("localhost", 8765).close() }.isFailure) {
            check(System.currentTimeMillis() < end) { "The stub server did not start" }
            Thread.sleep(50)
        }
    }

    fun stop() {
        process?.destroy()
        // Waits for the exit so the port is free before the next start.
        process?.waitFor()
        process = null
    }
}

/**
 * ChurchActivity as the launcher starts it, once it shows the home area.
 */
fun openChurch(): ChurchActivity {
    val activity = Robolectric.buildActivity(ChurchActivity::class.java).setup().get()
    waitFor("the home area") { activity.currentArea != null }
    return activity
}

/**
 * Runs the main looper until the condition holds, while background work goes on.
 */
fun waitFor(what: String = "condition", condition: () -> Boolean) {
    // A 15 s budget; each round drains the main looper, then sleeps 20 ms so background threads
    // can progress.
    val end = System.currentTimeMillis() + 15000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        // Checked after idling, so callbacks posted by background work have already run.
        if (condition()) return
        check(System.currentTimeMillis() < end) { "Timed out waiting for $what" }
        Thread.sleep(20)
    }
}
