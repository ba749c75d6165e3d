/*
 * Packs several unrelated UI callbacks into one Function0, with classId choosing the behaviour.
 * Each secondary constructor puts its arguments into the six untyped fields in its own order and
 * sets a fixed classId. invoke returns a Boolean only for classId 6, telling whether a rail has
 * been focused or scrolled. Every other id runs dispatch for its side effects and returns Unit.
 * Fields are cast back at use, so their names fit only some cases: for classId 4, navController
 * holds a Context, and for the volume case, payload holds a StorageVolume.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.example.beam

import android.content.Context
import android.os.Build
import android.os.storage.StorageVolume
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.saveable.SaveableHolder
import androidx.compose.runtime.saveable.SaveableStateRegistry
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.core.content.ContextCompat
import androidx.navigation.NavHostController
import com.example.beam.data.ContinueItem
import com.example.beam.data.Movie
import com.example.beam.data.TmdbRepository
import com.example.beam.data.TvShow
import com.example.beam.ui.components.RailEntry
import com.example.beam.ui.screens.DriveChooserScreen
import com.example.beam.ui.screens.entryFor
import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * classIds 0 and 1 have no secondary constructor and are built through this one. Callers must pass
 * exactly the types dispatch casts to, or invoke throws ClassCastException.
 */
class AppNavigationMenuAction(private val payload: Any?, private val showMenuOnDetail: Any?, private val showMenuTarget: Any?, private val navController: Any?, private val detailStack: Any?, private val suggestionCache: Any?, private val classId: Int) : Function0<Any> {

    /**
     * Volume case, which is classId 7 and is handled by dispatch's else branch: volume goes to
     * payload, pendingVolume to showMenuOnDetail, context to showMenuTarget, the two launchers to
     * navController and detailStack, and the callback to suggestionCache.
     */
    constructor(context: Context, volume: StorageVolume, permissionLauncher: ManagedActivityResultLauncher<String, *>, grantLauncher: ManagedActivityResultLauncher<*, *>, pendingVolume: MutableState<StorageVolume?>, onVolumeAdded: (Uri) -> Unit) : this(volume, pendingVolume, context, permissionLauncher, grantLauncher, onVolumeAdded, 7) { }

    /**
     * classId 4: scope goes to payload, refreshing to showMenuOnDetail, context to navController,
     * and the other three states keep their names.
     */
    constructor(context: Context, refreshing: MutableState<Boolean>, showMenuTarget: MutableState<*>, detailStack: MutableState<*>, suggestionCache: MutableState<*>, scope: CoroutineScope) : this(scope, refreshing, showMenuTarget, context, detailStack, suggestionCache, 4) { }

    /**
     * classId 6: bookmarkRail goes to payload, showMenuContent to showMenuOnDetail, and the movie,
     * show, greeting and row rails fill the next four slots in that order.
     */
    constructor(showMenuContent: MutableState<String?>, bookmarkRail: RailEntry, movieRail: RailEntry, tvShowRail: RailEntry, greetingRail: RailEntry, rowRail: RailEntry) : this(bookmarkRail, showMenuContent, movieRail, tvShowRail, greetingRail, rowRail, 6) { }

    /**
     * classId 2: scope goes to payload and context to detailStack, matching the casts in dispatch.
     */
    constructor(navController: NavHostController, showMenuOnDetail: MutableState<Boolean>, scope: CoroutineScope, context: Context, showMenuTarget: MutableState<*>, suggestionCache: MutableState<*>) : this(scope, showMenuOnDetail, showMenuTarget, navController, context, suggestionCache, 2) { }

    /**
     * classId 3: movie goes to payload, source to detailStack and show to suggestionCache, so
     * either pick can carry its source string.
     */
    constructor(movie: Movie?, source: String, show: TvShow?, navController: NavHostController, moviePick: MutableState<Pair<Movie, String>?>, showPick: MutableState<Pair<TvShow, String>?>) : this(movie, moviePick, showPick, navController, source, show, 3) { }

    /**
     * classId 5: repository goes to detailStack and context to navController.
     */
    constructor(scope: CoroutineScope, showMenuOnDetail: MutableState<*>, context: Context, repository: TmdbRepository, showMenuTarget: MutableState<*>, suggestionCache: MutableState<*>) : this(scope, showMenuOnDetail, showMenuTarget, context, repository, suggestionCache, 5) { }

    override fun invoke(): Any {
        when (classId) {
            6 -> {
                // The string selects which rail entryFor returns. A null string means no rail is
                // chosen, and the result is false.
                val rid: String? = (showMenuOnDetail as MutableState<*>).value as String?
                val entry: RailEntry? = if (rid != null) {
                    entryFor(payload as RailEntry, showMenuTarget as RailEntry, navController as RailEntry, detailStack as RailEntry, suggestionCache as RailEntry, rid)
                } else {
                    null
                }
                // True when the entry has a focus index above 0 or its list has scrolled past the
                // first item. For example, lastFocused 0 with firstVisibleItemIndex 3 gives true,
                // and both at 0 give false.
                return entry != null && (entry.lastFocused > 0 || entry.state.firstVisibleItemIndex > 0)
            }
            else -> {
                dispatch()
                return Unit
            }
        }
    }

    private fun dispatch() {
        when (classId) {
            0 -> {
                val menuContent = showMenuOnDetail as MutableState<*>
                // The pending callback is read before closeShowMenu, so it is captured whatever
                // closing does to that state. It then runs before navigation.
                val onSelect = menuContent.value as (() -> Any?)?
                closeShowMenu(showMenuTarget as MutableState<*>, menuContent)
                onSelect?.invoke()
                // Navigation to the item's detail always happens, even when no callback was
                // pending.
                openDetail(navController as NavHostController, detailStack as SnapshotStateList<ContinueItem>, suggestionCache as MutableMap<Int, List<ContinueItem>>, payload as ContinueItem)
                return
            }
            1 -> {
                val holder = payload as SaveableHolder<Any?>
                val saver = showMenuOnDetail as Saver<Any?, Any>
                val registry = showMenuTarget as SaveableStateRegistry?
                val key = navController as String
                val inputs = suggestionCache as Array<Any?>
                // The holder is registered again only when its registry or key changed.
                var changed = false
                // The registry is compared by identity, but the key is compared by equality.
                if (holder.registry !== registry) {
                    holder.registry = registry
                    changed = true
                }
                if (holder.key != key) {
                    holder.key = key
                    changed = true
                }
                // Saver, value and inputs are always overwritten, so the holder reflects the
                // latest call even when no re-registration happens.
                holder.saver = saver
                holder.value = detailStack
                holder.inputs = inputs
                val entry = holder.entry
                // Only a holder that already has an entry is re-registered, and only on a registry
                // or key change. A holder without an entry just takes the new values.
                if (entry != null && changed) {
                    entry.unregister()
                    holder.entry = null
                    holder.register()
                }
                return
            }
            2 -> {
                (showMenuOnDetail as MutableState<Boolean>).value = false
                val scope = payload as CoroutineScope
                loadBoxFromCache(detailStack as Context, showMenuTarget as MutableState<List<Movie>>, suggestionCache as MutableState<List<TvShow>>, scope)
                (navController as NavHostController).navigate("box_hub")
                return
            }
            3 -> {
                val movie = payload as Movie?
                if (movie != null) {
                    val moviePick = showMenuOnDetail as MutableState<Pair<Movie, String?>?>
                    moviePick.value = Pair(movie, detailStack as String?)
                } else {
                    val show = suggestionCache as TvShow?
                    if (show != null) {
                        val showPick = showMenuTarget as MutableState<Pair<TvShow, String?>?>
                        showPick.value = Pair(show, detailStack as String?)
                    }
                }
                (navController as NavHostController).popBackStack()
                return
            }
            4 -> {
                val scope = payload as CoroutineScope
                val refreshing = showMenuOnDetail as MutableState<Boolean>
                val context = navController as Context
                val target = showMenuTarget as MutableState<*>
                val stack = detailStack as MutableState<*>
                val cache = suggestionCache as MutableState<*>
                // The flag is set before the launch, so a second call while the refresh runs does
                // nothing. This method never clears the flag; refreshLink receives it instead.
                if (!refreshing.value) {
                    refreshing.value = true
                    scope.launch { refreshLink(context, target, stack, cache, refreshing) }
                }
                return
            }
            5 -> {
                refreshBox(payload as CoroutineScope, showMenuOnDetail as MutableState<Boolean>, navController as Context, detailStack as TmdbRepository, showMenuTarget as MutableState<List<Movie>>, suggestionCache as MutableState<List<TvShow>>)
                return
            }
            else -> {
                val context = showMenuTarget as Context
                val permissionLauncher = navController as ManagedActivityResultLauncher<String, *>
                val grantLauncher = detailStack as ManagedActivityResultLauncher<*, *>
                val onVolumeAdded = suggestionCache as (Uri) -> Unit
                val pendingVolume = showMenuOnDetail as MutableState<StorageVolume?>
                val volume = payload as StorageVolume
                val sdk = Build.VERSION.SDK_INT
                // On API level 29 exactly, access goes straight to the system grant launcher with
                // no runtime permission check.
                if (sdk == 29) {
                    DriveChooserScreen.launchSystemGrant(grantLauncher, volume)
                } else {
                    // Otherwise the permission checked is READ_MEDIA_VIDEO on API 33 and above and
                    // READ_EXTERNAL_STORAGE below. A result of 0 is PERMISSION_GRANTED.
                    if (ContextCompat.checkSelfPermission(context,
                                    if (sdk >= 33) {
                                        "android.permission.READ_MEDIA_VIDEO"
                                    } else {
                                        "android.permission.READ_EXTERNAL_STORAGE"
                                    }
                                    ) == 0) {
                        DriveChooserScreen.addDirect(context, onVolumeAdded, grantLauncher, volume)
                    } else {
                        // The volume is kept in pendingVolume before the request launches, because
                        // the permission result arrives later, outside this call.
                        pendingVolume.value = volume
                        permissionLauncher.launch(
                                        if (sdk >= 33) {
                                            "android.permission.READ_MEDIA_VIDEO"
                                        } else {
                                            "android.permission.READ_EXTERNAL_STORAGE"
                                        }
                                        )
                    }
                }
                return
            }
        }
    }
}
