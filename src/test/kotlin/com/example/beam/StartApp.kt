package com.example.beam

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.Service
import android.content.Context
import android.os.Process
import android.os.SystemClock
import android.os.storage.StorageManager
import android.provider.Settings
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.tooling.CompositionData
import androidx.compose.runtime.tooling.CompositionGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import androidx.media3.ui.PlayerView
import androidx.navigation.NavController
import androidx.test.core.app.ApplicationProvider
import com.example.beam.data.MegaEngine
import com.example.beam.data.SeedboxManager
import com.example.beam.hosts.BeamLinkStandIn
import com.example.beam.hosts.ExternalPlayerStandIn
import com.example.beam.hosts.LicenceStandIn
import com.example.beam.hosts.MetadataStandIn
import com.example.beam.hosts.S4StandIn
import com.example.beam.hosts.SeedboxStandIn
import com.example.beam.hosts.TvProviderStandIn
import com.example.beam.sources.installRclone
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.StorageVolumeBuilder
import java.io.File
import java.time.Duration

/**
 * The app's start under Robolectric (the host's part and no more): boots MainActivity on a 960x540
 * TV screen, walks it by the keys given in -Dbeam.keys, and after each step writes a PNG of the
 * screen under target/start/ and prints the texts on it, the focused element's texts and the route.
 * Keys: up, down, left, right, center, back; hold (center held: a long press); tab (the keyboard's
 * Tab, out of a text field); text:VALUE (VALUE typed into the focused text field, as the on-screen
 * keyboard does); wait:SECONDS (the TV left alone that long, e.g. for the home-screen rows); restart
 * (the app left and launched again from the TV's launcher).
 * The TV's part: the system starts the services the app asks for (and stops those it stops), VLC is
 * installed (the external player stand-in, answering as if stopped at 12:34 of 1:30:00), the
 * launcher's provider takes the home-screen rows (printed at the end).
 * Without -Dbeam.pastGate=true the licence server is its stand-in, which refuses; with it the walk
 * begins past the licence gate (test code only) and the server stays unreachable.
 * Sources (each with the metadata stand-in): -Dbeam.seedbox=DIR a seedbox slot on the seedbox
 * stand-in over DIR; -Dbeam.drive=DIR a USB drive (a removable volume) over DIR; -Dbeam.mega=DIR the
 * MEGA S4 stand-in over DIR (its sub-folders are the buckets; the keys to type are printed);
 * -Dbeam.link=DIR a Beam Link host over DIR on 127.0.0.1:8091 (the host to type is printed).
 * Not part of the test run; the README gives the command.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
class StartApp {

    @Test
    fun start() {
        val keys = System.getProperty("beam.keys", "").split(',').map { it.trim() }.filter { it.isNotEmpty() }
        val out = File(System.getProperty("beam.out", "target/start")).apply { mkdirs() }
        val app = ApplicationProvider.getApplicationContext<Application>()
        val settings = app.getSharedPreferences("beam_settings", Context.MODE_PRIVATE)
        // The activity reads its display (refresh rate): Robolectric binds an activity context to one only with this switch.
        System.setProperty("robolectric.createActivityContexts", "true")
        animationsOff()
        val standIns = mutableListOf<AutoCloseable>()
        if (System.getProperty("beam.pastGate") == "true") {
            // Past the licence gate, by this launcher alone: the answer an unlocked TV keeps.
            app.getSharedPreferences("licence", Context.MODE_PRIVATE).edit().putString("kind", "unlocked").commit()
        } else {
            val licence = LicenceStandIn().also { standIns += it }
            settings.edit().putString("licence_server_url", licence.url).commit()
        }
        val tv = TvProviderStandIn.register()
        ExternalPlayerStandIn.register(app, "org.videolan.vlc", "VLC")
        ExternalPlayerStandIn.stopAtMs = 754_000L
        ExternalPlayerStandIn.durationMs = 5_400_000L
        val dirs = listOf("seedbox", "drive", "mega", "link").associateWith { System.getProperty("beam.$it")?.let(::File) }
        if (dirs.values.any { it != null }) {
            installRclone(app)
            val meta = MetadataStandIn().also { standIns += it }
            settings.edit().putString("metadata_base_url", meta.baseUrl).putString("tmdb_api_key", "tmdb-test-key").commit()
        }
        dirs["seedbox"]?.let { dir ->
            val box = SeedboxStandIn(dir, "beam", "beam").also { standIns += it }
            settings.edit().putString("seedbox_host", box.url).putString("seedbox_user", "beam").putString("seedbox_pass", "beam").commit()
        }
        dirs["drive"]?.let { dir ->
            shadowOf(app.getSystemService(StorageManager::class.java)).addStorageVolume(
                StorageVolumeBuilder("usb", dir, "USB drive", Process.myUserHandle(), "mounted").setIsRemovable(true).build())
            shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        dirs["mega"]?.let { dir ->
            val s4 = S4StandIn(dir, "AKIDBEAM", "S3CRETBEAM").also { standIns += it }
            settings.edit().putString("mega_s4_endpoint", s4.endpoint).commit()
            println("== MEGA S4 stand-in: access key AKIDBEAM, secret key S3CRETBEAM")
        }
        dirs["link"]?.let { dir ->
            // On the port a Beam serves on, so that the host typed is 127.0.0.1 (the app adds :8091).
            val link = BeamLinkStandIn(dir, 8091).also { standIns += it }
            println("== Beam Link host: ${link.host}")
        }
        @Suppress("UNCHECKED_CAST")
        val main = Class.forName("com.example.beam.MainActivity") as Class<Activity>
        var controller = Robolectric.buildActivity(main).setup()
        system = TvSystem(app, controller.get())
        try {
            // The first picture once the router has left the splash (the licence check takes a while), and the sources
            // a few seconds to load on their real threads.
            fun started(activity: Activity) {
                val deadline = System.currentTimeMillis() + 60_000
                while (route(activity) in setOf(null, "splash", "router") && System.currentTimeMillis() < deadline) settle(300)
                repeat(if (dirs.values.any { it != null }) 6 else 1) { settle(); Thread.sleep(300) }
            }
            started(controller.get())
            show(controller.get(), out, "0-start")
            keys.forEachIndexed { i, key ->
                if (key == "restart") {
                    // The app left and launched again from the TV's launcher.
                    controller.pause().stop().destroy()
                    controller = Robolectric.buildActivity(main).setup()
                    system!!.activity = controller.get()
                    started(controller.get())
                } else {
                    press(controller.get(), key)
                }
                show(controller.get(), out, "${i + 1}-${key.substringBefore(':')}")
            }
            // The launcher's home screen: the channels and programs the app published.
            val programs = tv.tables.getValue("preview_program").values.groupBy { it.getAsLong("channel_id") }
            tv.tables.getValue("channel").forEach { (id, channel) ->
                println("== home screen: ${channel.getAsString("display_name")}: ${programs[id].orEmpty().map { it.getAsString("title") }}")
            }
        } finally {
            controller.pause().stop().destroy()
            shadowOf(Looper.getMainLooper()).idle()
            system?.close(); system = null
            SeedboxManager.all.forEach { it.stop() }
            MegaEngine.stop()
            standIns.forEach { it.close() }
        }
    }

    /**
     * The TV system's part: it starts each service that the app asks for (again with each new ask) and
     * ends those that the app stops or that stop themselves; VLC answers the app's hand-off with its result.
     */
    class TvSystem(private val app: Application, var activity: Activity) : AutoCloseable {
        private val running = mutableMapOf<String, ServiceController<out Service>>()
        private var startId = 0

        fun step() {
            val system = shadowOf(app)
            generateSequence { system.nextStartedService }.forEach { intent ->
                val name = intent.component!!.className
                @Suppress("UNCHECKED_CAST")
                val service = running[name]?.withIntent(intent)
                    ?: Robolectric.buildService(Class.forName(name) as Class<Service>, intent).create().also { running[name] = it }
                service.startCommand(0, ++startId)
            }
            generateSequence { system.nextStoppedService }.forEach { running.remove(it.component!!.className)?.destroy() }
            running.entries.filter { shadowOf(it.value.get()).isStoppedBySelf }.forEach { running.remove(it.key)?.destroy() }
            val sent = shadowOf(activity).peekNextStartedActivityForResult() ?: return
            if (sent.intent.component?.className != ExternalPlayerStandIn::class.java.name) return
            shadowOf(activity).nextStartedActivityForResult
            val vlc = shadowOf(Robolectric.buildActivity(ExternalPlayerStandIn::class.java, sent.intent).setup().get())
            shadowOf(activity).receiveResult(sent.intent, vlc.resultCode, vlc.resultIntent)
        }

        override fun close() = running.values.forEach { it.destroy() }
    }

    companion object {
        private val codes = mapOf(
            "up" to KeyEvent.KEYCODE_DPAD_UP, "down" to KeyEvent.KEYCODE_DPAD_DOWN,
            "left" to KeyEvent.KEYCODE_DPAD_LEFT, "right" to KeyEvent.KEYCODE_DPAD_RIGHT,
            "center" to KeyEvent.KEYCODE_DPAD_CENTER, "back" to KeyEvent.KEYCODE_BACK,
        )

        /**
         * Animations off, as the TV's developer setting does, before the activity starts: the loading
         * shimmer asks for a frame on every frame, and Robolectric's clock never gets past them.
         */
        fun animationsOff() {
            Settings.Global.putFloat(ApplicationProvider.getApplicationContext<Context>().contentResolver,
                Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        }

        /** The TV system of the launcher's walk (null in the tests, which play the system's part themselves). */
        var system: TvSystem? = null

        /** Lets the main looper run for a while, so that effects, loads and animations settle. */
        fun settle(ms: Long = 1500) {
            val looper = shadowOf(Looper.getMainLooper())
            repeat((ms / 100).toInt()) {
                looper.idleFor(Duration.ofMillis(100))
                system?.step()
                Thread.sleep(10)
            }
        }

        /** One key of the walk (see the class comment), then the looper settles. */
        fun press(activity: Activity, key: String) {
            when {
                key == "hold" -> return hold(activity)
                key == "tab" -> return tab(activity)
                key.startsWith("text:") -> return type(activity, key.removePrefix("text:"))
                key.startsWith("wait:") -> {
                    val until = System.currentTimeMillis() + key.removePrefix("wait:").toLong() * 1000
                    while (System.currentTimeMillis() < until) settle(300)
                    return
                }
            }
            val code = codes[key] ?: error("unknown key $key (use ${codes.keys}, hold, tab, text:VALUE, wait:SECONDS)")
            // A D-pad key takes the window out of touch mode, as on a TV (drawn natively, the host's window
            // starts in touch mode, where clickables take no focus).
            composeView(activity.window.decorView)?.let { if (!it.hasFocus()) it.requestFocusFromTouch() }
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
            settle()
        }

        /** Presses [keys] in turn, the screen laid out after each (as a drawn frame would). */
        fun keys(activity: Activity, vararg keys: String) = keys.forEach { press(activity, it); texts(activity) }

        /** Center held: its first repeat is the long press. */
        fun hold(activity: Activity) {
            composeView(activity.window.decorView)?.let { if (!it.hasFocus()) it.requestFocusFromTouch() }
            val down = SystemClock.uptimeMillis()
            activity.dispatchKeyEvent(KeyEvent(down, down, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER, 0))
            activity.dispatchKeyEvent(KeyEvent(down, down + 500, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER, 1))
            activity.dispatchKeyEvent(KeyEvent(down, down + 600, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER, 0))
            settle()
        }

        /** The keyboard's Tab: it moves focus out of a text field, where D-pad keys move the cursor. */
        fun tab(activity: Activity) {
            for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) activity.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_TAB))
            settle(300); texts(activity)
        }

        /** Types [text] into the focused text field, as the on-screen keyboard does (the field's text becomes [text]). */
        fun type(activity: Activity, text: String) {
            val field = focusedNode(activity)?.takeIf { SemanticsActions.SetText in it.config } ?: error("no text field focused")
            field.config[SemanticsActions.SetText].action!!(AnnotatedString(text))
            settle(300); texts(activity)
        }

        /** The focused node of the Compose semantics tree, the screen laid out first. */
        @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
        fun focusedNode(activity: Activity): SemanticsNode? {
            val view = composeView(activity.window.decorView) as? ViewRootForTest ?: return null
            view.measureAndLayoutForTest()
            fun find(n: SemanticsNode): SemanticsNode? =
                if (n.config.getOrNull(SemanticsProperties.Focused) == true) n else n.children.firstNotNullOfOrNull(::find)
            return find(view.semanticsOwner.unmergedRootSemanticsNode)
        }

        /** The texts (and images' descriptions) under the focused node. */
        fun focused(activity: Activity): List<String> {
            fun texts(n: SemanticsNode): List<String> = n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() + n.children.flatMap(::texts)
            return focusedNode(activity)?.let(::texts).orEmpty()
        }

        /** Presses [key] until the focused element shows one of [texts] (at most [times] times). */
        fun moveTo(activity: Activity, key: String, vararg texts: String, times: Int = 20) {
            repeat(times) { if (texts.any { it in focused(activity) }) return; keys(activity, key) }
            assertTrue("$key to ${texts.toList()}, focused: ${focused(activity)}", texts.any { it in focused(activity) })
        }

        /** Presses [key] until the focused item shows [text] (in one of its texts or descriptions), then center. */
        fun select(activity: Activity, key: String, text: String) {
            repeat(12) { if (focused(activity).none { text in it }) keys(activity, key) }
            keys(activity, "center")
        }

        /** Waits (up to [seconds]: the loads run on real threads) for [route] (any, if null) with [text] on screen. */
        fun reach(activity: Activity, route: String?, text: String?, seconds: Int = 30) =
            reach(activity, route, seconds) { shown -> text == null || shown.any { text in it } }

        /** Waits (up to [seconds]) for [route] (any, if null) with texts on screen that [shown] accepts. */
        fun reach(activity: Activity, route: String?, seconds: Int = 30, shown: (List<String>) -> Boolean) {
            val deadline = System.currentTimeMillis() + seconds * 1000L
            while (System.currentTimeMillis() < deadline) {
                if ((route == null || route(activity) == route) && shown(texts(activity))) return
                settle(300)
            }
            throw AssertionError("$route not reached (focus ${focused(activity)}): route ${route(activity)}, ${texts(activity)}")
        }

        /** Writes the screen to DIR/NAME.png and prints the texts on it. */
        fun show(activity: Activity, dir: File, name: String) {
            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File(dir, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("== $name (${File(dir, "$name.png").path}) route: ${route(activity)}")
            texts(activity).forEach { println("   $it") }
            println("   focus: ${focused(activity).joinToString("  ")}")
        }

        /** Of [titles], those on the placed nodes (a lazy grid keeps some it no longer places), top to bottom. */
        @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
        fun shown(activity: Activity, titles: List<String>): List<String> {
            val view = composeView(activity.window.decorView) as ViewRootForTest
            view.measureAndLayoutForTest()
            fun walk(n: SemanticsNode): List<String> = if (!n.layoutInfo.isPlaced) emptyList() else
                (n.config.getOrNull(SemanticsProperties.Text)?.map { it.text }?.filter { it in titles } ?: emptyList()) + n.children.flatMap(::walk)
            return walk(view.semanticsOwner.unmergedRootSemanticsNode)
        }

        /** The player's view under [v], if one is shown. */
        fun playerView(v: View): PlayerView? = when (v) {
            is PlayerView -> v
            is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { playerView(v.getChildAt(it)) }
            else -> null
        }

        /** The texts of the Compose semantics tree (and the images' descriptions), in drawing order. */
        @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
        fun texts(activity: Activity): List<String> {
            val view = composeView(activity.window.decorView) as? ViewRootForTest ?: return emptyList()
            // Compose measures and lays out on the draw pass, which the host runs only when asked.
            view.measureAndLayoutForTest()
            val found = mutableListOf<String>()
            fun walk(node: SemanticsNode) {
                node.config.getOrNull(SemanticsProperties.Text)?.forEach { found += it.text }
                node.config.getOrNull(SemanticsProperties.EditableText)?.let { found += it.text }
                // Images that stand for text (a title's logo) by their description.
                node.config.getOrNull(SemanticsProperties.ContentDescription)?.let { found += it }
                node.children.forEach(::walk)
            }
            walk(view.semanticsOwner.unmergedRootSemanticsNode)
            return found
        }

        /**
         * The NavHost's current route. The NavController is the one AppNavigation remembers in the
         * root composition; it is looked up in that composition's slot table (the ComposeView's
         * composition, by reflection: test side only, main code keeps it to itself).
         */
        fun route(activity: Activity): String? {
            val view = composeView(activity.window.decorView) ?: return null
            val wrapped = view.getTag(androidx.compose.ui.R.id.wrapped_composition_tag) ?: return null
            val original = wrapped.javaClass.getDeclaredMethod("getOriginal").apply { isAccessible = true }.invoke(wrapped)
            val table = original.javaClass.getDeclaredField("slotTable").apply { isAccessible = true }.get(original) as CompositionData
            // A remembered value, or one held by a remembered holder (rememberSaveable's).
            fun inSlot(x: Any?): NavController? = x as? NavController ?: x?.javaClass?.declaredFields
                ?.filter { NavController::class.java.isAssignableFrom(it.type) || it.type == Any::class.java }
                ?.firstNotNullOfOrNull { f -> runCatching { f.isAccessible = true; f.get(x) as? NavController }.getOrNull() }
            fun find(groups: Iterable<CompositionGroup>): NavController? = groups.firstNotNullOfOrNull { g ->
                g.data.firstNotNullOfOrNull(::inSlot) ?: find(g.compositionGroups)
            }
            return find(table.compositionGroups)?.currentDestination?.route
        }

        fun composeView(view: View): View? {
            if (view is ViewRootForTest) return view
            if (view is ViewGroup) for (i in 0 until view.childCount) composeView(view.getChildAt(i))?.let { return it }
            return null
        }
    }
}
