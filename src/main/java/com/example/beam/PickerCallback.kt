/*
 * Small callbacks that picker and screen code can hold as () -> Unit, each capturing the state it
 * changes. One stores a fix-match target and closes the picker, one runs a display-settle teardown
 * at most once, and one launches attemptLogin in a scope. Another resets hero-art state and
 * bumps a counter, and the last opens a selected continue item after recording its id and
 * visibility. They share no state with one another; every field is supplied by whoever creates the
 * callback.
 */
package com.example.beam

import android.app.Activity
import android.hardware.display.DisplayManager
import android.os.Handler
import androidx.compose.runtime.MutableState
import com.example.beam.data.ContinueItem
import com.example.beam.data.MegaRepository
import com.example.beam.data.Movie
import com.example.beam.data.TvShow
import com.example.beam.ui.components.HeroArt
import com.example.beam.ui.components.HeroDetails
import com.example.beam.ui.components.startAfterDisplaySettleTeardown
import com.example.beam.ui.screens.attemptLogin
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class PickerCallback(
    private val target: Pair<String, String>,
    private val fixMatchMovie: MutableState<Pair<String, String>?>,
    private val pickerUrl: MutableState<String?>,
    private val pickerContinue: MutableState<ContinueItem?>,
    private val pickerFixMovie: MutableState<Pair<Movie, String>?>,
    private val pickerDetails: MutableState<ContinueItem?>,
    private val pickerOnDetail: MutableState<(() -> Unit)?>
) : () -> Unit {

    override fun invoke() {
        // Set before closePicker, so the target is already stored when the picker state is reset.
        fixMatchMovie.value = target
        closePicker(
            pickerUrl,
            pickerContinue,
            pickerFixMovie,
            pickerDetails,
            pickerOnDetail
        )
    }
}

private class PickerCallback1(
    private val savePickerMemory: AtomicBoolean,
    private val movies: Ref.ObjectRef<Any?>,
    private val fixMatchMovie: Ref.ObjectRef<Any?>,
    private val pickerContinue: Handler,
    private val pickerUrl: AtomicReference<String?>,
    private val pickerDetails: DisplayManager,
    private val pickerFixMovie: Activity
) : () -> Unit {

    override fun invoke() {
        // Tear down only on the first call.
        if (savePickerMemory.compareAndSet(false, true)) {
            startAfterDisplaySettleTeardown(
                movies,
                fixMatchMovie,
                pickerContinue,
                pickerUrl,
                pickerDetails,
                pickerFixMovie
            )
        }
    }
}

private class PickerCallback2(
    private val savePickerMemory: CoroutineScope,
    private val movies: MegaRepository,
    private val fixMatchMovie: () -> Unit,
    private val pickerContinue: MutableState<Boolean>,
    private val pickerUrl: MutableState<Any?>,
    private val pickerDetails: MutableState<Any?>,
    private val pickerFixMovie: MutableState<Any?>
) : () -> Unit {

    override fun invoke() {
        // Each call launches a separate coroutine, so repeated calls run attemptLogin
        // repeatedly.
        savePickerMemory.launch {
            attemptLogin(
                movies,
                fixMatchMovie,
                pickerContinue,
                pickerUrl,
                pickerDetails,
                pickerFixMovie
            )
        }
    }
}

internal class PickerCallback3(
    private val savePickerMemory: ContinueItem?,
    private val movies: MutableState<HeroArt?>,
    private val fixMatchMovie: MutableState<String?>,
    private val pickerContinue: MutableState<HeroDetails?>,
    private val pickerUrl: MutableState<ContinueItem?>,
    private val pickerDetails: MutableState<Boolean>,
    private val pickerFixMovie: MutableState<Int>
) : () -> Unit {

    override fun invoke() {
        // The four resets happen only while hero art is set; otherwise only the two writes below
        // run.
        if (movies.value != null) {
            movies.value = null
            fixMatchMovie.value = null
            pickerContinue.value = null
            pickerUrl.value = savePickerMemory
        }
        pickerDetails.value = true
        // Incrementing gives a new value on every call, e.g. 3 becomes 4, even when pickerDetails
        // was already true.
        pickerFixMovie.value = pickerFixMovie.value + 1
    }
}

private class PickerCallback4(
    private val onOpen: (ContinueItem) -> Unit,
    private val selected: MutableState<ContinueItem?>,
    private val selectedMediaId: MutableState<String?>,
    private val currentValue: MutableState<String?>,
    private val savedValue: MutableState<String?>,
    private val clearedValue: MutableState<Any?>,
    private val visible: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        // selected must be non-null; otherwise the !! throws NullPointerException before any state
        // is written.
        selectedMediaId.value = selected.value!!.mediaId
        savedValue.value = currentValue.value
        clearedValue.value = null
        visible.value = true
        // Called last, after the id, saved value and visibility are set; it re-reads selected,
        // which nothing in this method changes.
        onOpen(selected.value!!)
    }
}
