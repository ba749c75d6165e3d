/*
 * Provides the composable bodies of two navigation destinations, picked by classId: body 0 shows
 * the local drives screen and body 1 shows the drive folders screen for the uri held in
 * setupDriveUri. The four-argument invoke casts its arguments and forwards them to the typed
 * invoke, which ignores the scope and back stack entry and uses only the composer. Callbacks are
 * kept in remembered composer slots keyed on the controller, or on the controller and the context.
 * Body 0 lets DriveSelectLambda write the chosen drive's uri into setupDriveUri before navigating,
 * and body 1 reads that state back when it composes.
 */
package com.example.beam

import android.content.Context
import androidx.compose.animation.AnimatedContentScopeImpl
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import coil.util._Calls
import coil.util.`_Logs$$ExternalSyntheticOutline0`
import kotlin.jvm.internal.Lambda

/**
 * Lambda with two bodies chosen by [classId]: the local drives destination (0)
 * and the drive folders destination (1), which falls back to the captured
 * composable when no drive uri has been chosen yet.
 */
class DriveScreensLambda : Lambda<Unit>, Function4<Any?, Any?, Any?, Any?, Unit> {
    /**
     * A value of 0 runs the local drives body; any other value runs the drive folders body.
     */
    val classId: Int
    val navController: NavHostController
    /**
     * Holds the Context in body 0; in body 1 it holds the fallback, which is invoked as
     * Function2<Composer, Int, Unit>.
     */
    val context: Any
    val setupDriveUri: MutableState<Any?>

    constructor(
        navController: NavHostController,
        context: Context,
        setupDriveUri: MutableState<Any?>
    ) : super(4) {
        classId = 0
        this.navController = navController
        this.context = context
        this.setupDriveUri = setupDriveUri
    }

    /**
     * Puts the fallback into context so that body 1 can call it when no uri is set.
     */
    constructor(
        fallback: Function2<*, *, *>,
        setupDriveUri: MutableState<Any?>,
        navController: NavHostController
    ) : super(4) {
        classId = 1
        this.context = fallback
        this.setupDriveUri = setupDriveUri
        this.navController = navController
    }

    @Suppress("UNCHECKED_CAST")
    fun invoke(
        animatedContentScope: AnimatedContentScopeImpl,
        navBackStackEntry: NavBackStackEntry,
        composer: Composer
    ) {
        val empty = Composer.Empty
        // The controller is the key for every remembered callback in both bodies.
        val value = navController
        when (classId) {
            0 -> {
                val impl = composer as ComposerImpl
                impl.startReplaceableGroup(1766339582)
                val drivesChanged = impl.changedInstance(value)
                val rememberedDrives = impl.rememberedValue()
                val drivesUri = (if (drivesChanged || rememberedDrives === empty)
                    `_Logs$$ExternalSyntheticOutline0`.m(value, 8, impl) else rememberedDrives) as () -> Unit
                val addFilesChanged = `_Logs$$ExternalSyntheticOutline0`.m(impl, false, 1766339649, value)
                val rememberedAddFiles = impl.rememberedValue()
                val addFilesFromDevice = (if (addFilesChanged || rememberedAddFiles === empty)
                    `_Logs$$ExternalSyntheticOutline0`.m(value, 9, impl) else rememberedAddFiles) as () -> Unit
                val selectChanged = `_Logs$$ExternalSyntheticOutline0`.m(impl, false, 1766339735, value)
                var rememberedSelect = impl.rememberedValue()
                if (selectChanged || rememberedSelect === empty) {
                    // With class id 0, this callback casts its argument to LocalDrive, stores
                    // drive.uri in setupDriveUri and navigates to drive_folders.
                    rememberedSelect = DriveSelectLambda(value, setupDriveUri, 0)
                    impl.updateRememberedValue(rememberedSelect)
                }
                val navigateDriveFolders = rememberedSelect as (Any?) -> Unit
                impl.end(false)
                impl.startReplaceableGroup(1766339922)
                val ctx = context as Context
                // Because of or, both checks run, and the about callback is rebuilt when either
                // the context or the controller instance changes.
                val aboutChanged = impl.changedInstance(ctx) or impl.changedInstance(value)
                var rememberedAbout = impl.rememberedValue()
                if (aboutChanged || rememberedAbout === empty) {
                    rememberedAbout = ContextNavigateLambda(ctx, value, 1)
                    impl.updateRememberedValue(rememberedAbout)
                }
                val openAbout = rememberedAbout as () -> Unit
                impl.end(false)

                _Calls.LocalDrivesScreen(drivesUri, addFilesFromDevice, navigateDriveFolders, openAbout, impl, 0)
            }
            else -> {
                // The cast throws ClassCastException if the state holds anything other than a
                // String or null.
                val driveUri = setupDriveUri.value as String?
                val impl = composer as ComposerImpl
                // This outer group is started and ended on both paths, so it stays balanced, while
                // the inner group is opened only when a uri is set.
                impl.startReplaceableGroup(1766341701)
                val shown: Unit?
                if (driveUri == null) {
                    shown = null
                } else {
                    impl.startReplaceableGroup(-69248156)
                    val backChanged = impl.changedInstance(value)
                    val rememberedBack = impl.rememberedValue()
                    val onBack = (if (backChanged || rememberedBack === empty)
                        `_Logs$$ExternalSyntheticOutline0`.m(value, 12, impl) else rememberedBack) as () -> Unit
                    val doneChanged = `_Logs$$ExternalSyntheticOutline0`.m(impl, false, -69248081, value)
                    val rememberedDone = impl.rememberedValue()
                    val onDone = (if (doneChanged || rememberedDone === empty)
                        `_Logs$$ExternalSyntheticOutline0`.m(value, 13, impl) else rememberedDone) as () -> Unit
                    impl.end(false)
                    _Calls.DriveFoldersScreen(driveUri, onBack, onDone, impl, 0)
                    shown = Unit
                }
                impl.end(false)
                // No drive chosen yet: show the captured fallback content instead
                if (shown == null) {
                    (context as Function2<Composer, Int, Unit>).invoke(impl, 6)
                }
            }
        }
    }

    /**
     * p4 is ignored and both branches make the same call, because the typed invoke chooses the
     * body by classId itself.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?) {
        when (classId) {
            0 -> invoke(p1 as AnimatedContentScopeImpl, p2 as NavBackStackEntry, p3 as Composer)
            else -> invoke(p1 as AnimatedContentScopeImpl, p2 as NavBackStackEntry, p3 as Composer)
        }
    }
}
