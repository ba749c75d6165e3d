package com.example.beam

import android.app.Activity
import android.content.Context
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
import androidx.navigation.NavController
import androidx.test.core.app.ApplicationProvider
import com.example.beam.hosts.MetadataStandIn
import com.example.beam.hosts.SeedboxStandIn
import com.example.beam.sources.installRclone
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The app's start under Robolectric (the host's part and no more): boots MainActivity on a 960x540
 * TV screen, walks it by the D-pad keys given in -Dbeam.keys (up, down, left, right, center, back),
 * and after each step writes a PNG of the screen under target/start/ and prints the texts on it and
 * the current route.
 * -Dbeam.pastGate=true begins past the licence gate (test code only); -Dbeam.seedbox=DIR adds a seedbox
 * (the stand-in over DIR) and the metadata stand-in.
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
        // The activity reads its display (refresh rate): Robolectric binds an activity context to one only with this switch.
        System.setProperty("robolectric.createActivityContexts", "true")
        animationsOff()
        if (System.getProperty("beam.pastGate") == "true") {
            // Past the licence gate, by this launcher alone: the answer an unlocked TV keeps.
            ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("licence", Context.MODE_PRIVATE)
                .edit().putString("kind", "unlocked").commit()
        }
        // -Dbeam.seedbox=DIR: a seedbox slot on the seedbox stand-in over DIR (a folder of video files),
        // its titles named by the metadata stand-in.
        val standIns = System.getProperty("beam.seedbox")?.let { dir ->
            val context = ApplicationProvider.getApplicationContext<Context>()
            installRclone(context)
            val box = SeedboxStandIn(File(dir), "beam", "beam")
            val meta = MetadataStandIn()
            context.getSharedPreferences("beam_settings", Context.MODE_PRIVATE).edit()
                .putString("seedbox_host", box.url).putString("seedbox_user", "beam").putString("seedbox_pass", "beam")
                .putString("metadata_base_url", meta.baseUrl).putString("tmdb_api_key", "tmdb-test-key").commit()
            listOf(box, meta)
        }.orEmpty()
        @Suppress("UNCHECKED_CAST")
        val main = Class.forName("com.example.beam.MainActivity") as Class<Activity>
        val controller = Robolectric.buildActivity(main).setup()
        val activity = controller.get()
        // The sources load on real threads: a few seconds for them.
        repeat(if (standIns.isEmpty()) 1 else 12) { settle(); Thread.sleep(300) }
        show(activity, out, "0-start")
        keys.forEachIndexed { i, key ->
            press(activity, key)
            show(activity, out, "${i + 1}-$key")
        }
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        standIns.forEach { it.close() }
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

        /** Lets the main looper run for a while, so that effects, loads and animations settle. */
        fun settle(ms: Long = 1500) {
            val looper = shadowOf(Looper.getMainLooper())
            repeat((ms / 100).toInt()) {
                looper.idleFor(Duration.ofMillis(100))
                Thread.sleep(10)
            }
        }

        fun press(activity: Activity, key: String) {
            val code = codes[key] ?: error("unknown key $key (use ${codes.keys})")
            composeView(activity.window.decorView)?.let { if (!it.hasFocus()) it.requestFocus() }
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
            settle()
        }

        /** Writes the screen to DIR/NAME.png and prints the texts on it. */
        fun show(activity: Activity, dir: File, name: String) {
            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File(dir, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("== $name (${File(dir, "$name.png").path}) route: ${route(activity)}")
            texts(activity).forEach { println("   $it") }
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
