/*
 * A single zero-argument callable class that performs one of several unrelated UI, storage or
 * service actions, chosen by an integer variant fixed at construction. Every constructor funnels
 * into the primary one, which stores five untyped slots. runAction casts each slot to the type its
 * variant expects, so a slot's meaning depends entirely on the variant. The secondary constructors
 * rearrange typed arguments into those slots, and two of them fix the variant as 6 or 7. A slot
 * holding the wrong type for its variant only fails with a cast error when the callback is
 * invoked.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.example.beam

import android.content.Context
import android.hardware.display.DisplayManager
import android.os.Handler
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupLayout
import androidx.compose.ui.window.PopupProperties
import com.example.beam.data.ContinueItem
import com.example.beam.data.DlnaService
import com.example.beam.data.LocalDrivesStore
import com.example.beam.data.MegaRepository
import com.example.beam.data.Movie
import com.example.beam.data.TvShow
import com.example.beam.ui.components.fixMatchSheetRunSearch
import com.example.beam.ui.screens.releaseLicence
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Zero-argument callbacks sharing one class: [variant] selects the action,
// the five slots hold the values it works on.
class AppNavigationCallbacks : () -> Unit {
    /**
     * Values 0 to 7 select a named branch in runAction; any other value runs the link-player-mode
     * toggle in the else branch.
     */
    private var variant: Int = 0
    /**
     * The slot names fit variant 0 only; the other variants reuse these slots for unrelated types.
     */
    private var url: Any? = null
    private var continueState: Any? = null
    private var fixMovie: Any? = null
    private var details: Any? = null
    private var onDetail: Any? = null

    constructor(
        url: Any?,
        continueState: Any?,
        fixMovie: Any?,
        details: Any?,
        onDetail: Any?,
        variant: Int,
    ) {
        this.variant = variant
        this.url = url
        this.continueState = continueState
        this.fixMovie = fixMovie
        this.details = details
        this.onDetail = onDetail
    }

    /**
     * Variant 6 maps movieFolder to url, showFolder to continueState, context to fixMovie,
     * driveUri to details and onDone to onDetail.
     */
    constructor(
        context: Context,
        driveUri: String,
        onDone: () -> Unit,
        movieFolder: MutableState<Pair<String, String>?>,
        showFolder: MutableState<Pair<String, String>?>,
    ) : this(movieFolder, showFolder, context, driveUri, onDone, 6)

    /**
     * Uses the same slot order as the primary constructor, with onDetail moved to the front; the
     * caller supplies the variant.
     */
    constructor(
        onDetail: Any?,
        url: MutableState<*>,
        continueState: MutableState<*>,
        fixMovie: MutableState<*>,
        details: MutableState<*>,
        variant: Int,
    ) : this(url, continueState, fixMovie, details, onDetail, variant)

    /**
     * details and onDetail come first here but land in the same slots as in the primary
     * constructor.
     */
    constructor(
        details: Any?,
        onDetail: Any?,
        url: MutableState<*>,
        continueState: MutableState<*>,
        fixMovie: MutableState<*>,
        variant: Int,
    ) : this(url, continueState, fixMovie, details, onDetail, variant)

    /**
     * Variant 7 maps done to url, busy to continueState, errTxt to fixMovie, scope to details and
     * context to onDetail.
     */
    constructor(
        scope: CoroutineScope,
        done: MutableState<Boolean>,
        busy: MutableState<Boolean>,
        context: Context,
        errTxt: MutableState<String?>,
    ) : this(done, busy, errTxt, scope, context, 7)

    override fun invoke() {
        runAction()
    }

    /**
     * invoke only delegates here, so calling runAction directly has the same effect.
     */
    fun runAction() {
        when (variant) {
            0 -> closePicker(url as MutableState<String?>,
                continueState as MutableState<ContinueItem?>,
                fixMovie as MutableState<Pair<Movie, String>?>,
                details as MutableState<ContinueItem?>,
                onDetail as MutableState<(() -> Unit)?>,
            )
            // Forwards a callback, PopupProperties, a string and a LayoutDirection to the popup
            // layout.
            1 -> (url as PopupLayout).updateParameters(
                continueState as () -> Unit,
                fixMovie as PopupProperties,
                details as String,
                onDetail as LayoutDirection,
            )
            2 -> {
                val repo = onDetail as MegaRepository
                try {
                    // File.delete returns false rather than throwing when the file is absent, and
                    // the state below is reset either way.
                    File(repo.context.filesDir, "rclone_config/rclone.conf").delete()
                } catch (ignored: Throwable) {
                    // Removing the config is best effort.
                }
                // The running engine keeps the signed-out remote in memory: stop it, as a seedbox
                // slot's sign-out stops its engine.
                com.example.beam.data.MegaEngine.stopAsync()
                (url as MutableState<Boolean>).value = false
                (continueState as MutableState<Boolean>).value = false
                (fixMovie as MutableState<List<Any?>>).value = emptyList()
                (details as MutableState<List<Any?>>).value = emptyList()
            }
            // Stores the show and poster pair, then closes the show menu using the holder in
            // fixMovie.
            3 -> {
                val show = details as TvShow
                val poster = onDetail as String
                (url as MutableState<Pair<TvShow, String>?>).value = show to poster
                closeShowMenu(continueState as MutableState<Any?>, fixMovie as MutableState<Any?>)
            }
            4 -> {
                val scope = details as CoroutineScope
                val search = onDetail as suspend (String) -> List<*>
                val urlState = url as MutableState<Boolean>
                val continueValue = continueState as MutableState<String>
                val fixMovieState = fixMovie as MutableState<Any>
                // The search runs later in the given scope; this branch returns immediately.
                scope.launch {
                    fixMatchSheetRunSearch(urlState, continueValue, fixMovieState, search)
                }
            }
            5 -> {
                // Makes the teardown run at most once: only the first caller flips false to true,
                // so a second invocation finds true and does nothing.
                if ((url as AtomicBoolean).compareAndSet(false, true)) {
                    val listenerRef = continueState as Ref.ObjectRef<DisplayManager.DisplayListener?>
                    val handler = fixMovie as Handler
                    val reference = details as AtomicReference<Any?>
                    val manager = onDetail as DisplayManager
                    val cb = listenerRef.element
                    if (cb != null) {
                        manager.unregisterDisplayListener(cb)
                    }
                    // A null token removes every pending callback and message from this handler.
                    handler.removeCallbacksAndMessages(null)
                    reference.set(null)
                }
            }
            6 -> {
                val context = fixMovie as Context
                val driveUri = details as String
                val movieFolder = (url as MutableState<Pair<String, String>?>).value
                val showFolder = (continueState as MutableState<Pair<String, String>?>).value
                // Only the drive whose uri equals driveUri is rewritten, and a null folder pair
                // clears both its uri and name. If no drive matches, an unchanged list is saved.
                val drives = LocalDrivesStore.getDrives(context).map { drive ->
                    if (drive.uri == driveUri) {
                        drive.copy(
                            moviesDocId = movieFolder?.first,
                            moviesLabel = movieFolder?.second,
                            tvDocId = showFolder?.first,
                            tvLabel = showFolder?.second,
                        )
                    } else drive
                }
                // onDone runs only after the updated drive list has been handed to the store.
                LocalDrivesStore.save(context, drives)
                (onDetail as () -> Unit).invoke()
            }
            7 -> {
                val scope = details as CoroutineScope
                val ctx = onDetail as Context
                val done = url as MutableState<Boolean>
                val busy = continueState as MutableState<Boolean>
                val errTxt = fixMovie as MutableState<String?>
                // done serves as a once-guard and is set before the launch, so repeated
                // invocations start releaseLicence only once.
                if (!done.value) {
                    done.value = true
                    busy.value = false
                    scope.launch { releaseLicence(ctx, errTxt, done) }
                }
            }
            else -> {
                // Toggles link player mode and persists it in the beam_settings preferences. apply
                // writes asynchronously, so the in-memory state changes first.
                val linkPlayerMode = url as MutableState<Boolean>
                val context = onDetail as Context
                val flipped = !linkPlayerMode.value
                linkPlayerMode.value = flipped
                context.getSharedPreferences("beam_settings", Context.MODE_PRIVATE).edit()
                    .putBoolean("link_player_mode", flipped)
                    .apply()
                // Turning the mode on switches off link sharing and DLNA sharing, writing each
                // preference only if it was on. Turning it off leaves both untouched.
                if (flipped) {
                    val linkSharing = continueState as MutableState<Boolean>
                    if (linkSharing.value) {
                        linkSharing.value = false
                        context.getSharedPreferences("beam_settings", Context.MODE_PRIVATE).edit()
                            .putBoolean("link_sharing", false)
                            .apply()
                    }
                    val dlnaSharing = fixMovie as MutableState<Boolean>
                    if (dlnaSharing.value) {
                        dlnaSharing.value = false
                        context.getSharedPreferences("beam_settings", Context.MODE_PRIVATE).edit()
                            .putBoolean("dlna_sharing", false)
                            .apply()
                    }
                    // The DLNA service is started or stopped according to the holder in details,
                    // not the dlnaSharing flag cleared just above.
                    if ((details as MutableState<Boolean>).value) DlnaService.start(context)
                    else DlnaService.stop(context)
                }
            }
        }
    }
}
