/*
 * Two menu callbacks, chosen by classId. With 0, a TV show's kids flag is toggled in a coroutine
 * and the show menu closes. With any other id, a picker closes, any pending action runs, and a
 * continue item's detail opens. The private constructor stores everything in generically named
 * slots, and the public constructors reorder their arguments into them, so the slot names fit only
 * classId 0.
 */
package com.example.beam

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.navigation.NavHostController
import com.example.beam.data.ContinueItem
import com.example.beam.data.TvShow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AppNavigationPickerAction private constructor(private val classId: Int, private val show: Any?, private val source: Any?, private val coroutineScope: Any?, private val context: Any?, private val allTvShows: MutableState<*>, private val allBoxTvShows: MutableState<*>, private val allLocalTvShows: MutableState<*>, private val showMenuTarget: MutableState<*>, private val showMenuOnDetail: MutableState<*>) : Function0<Any> {

    /**
     * classId 1: item goes to show, navController to source, detailStack to coroutineScope,
     * suggestionCache to context, and pendingAction to allTvShows.
     */
    constructor(item: ContinueItem, pendingAction: MutableState<*>, allBoxTvShows: MutableState<*>, allLocalTvShows: MutableState<*>, showMenuTarget: MutableState<*>, showMenuOnDetail: MutableState<*>, navController: NavHostController, detailStack: SnapshotStateList<*>, suggestionCache: Map<*, *>) : this(1, item, navController, detailStack, suggestionCache, pendingAction, allBoxTvShows, allLocalTvShows, showMenuTarget, showMenuOnDetail) { }

    constructor(show: TvShow, source: String, coroutineScope: CoroutineScope, context: Context, allTvShows: MutableState<*>, allBoxTvShows: MutableState<*>, allLocalTvShows: MutableState<*>, showMenuTarget: MutableState<*>, showMenuOnDetail: MutableState<*>) : this(0, show, source, coroutineScope, context, allTvShows, allBoxTvShows, allLocalTvShows, showMenuTarget, showMenuOnDetail) { }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any {
        when (classId) {
            0 -> {
                val scope = coroutineScope as CoroutineScope
                val ctx = context as Context
                val tvShow = show as TvShow
                val sourceKey = source as String
                // The new value is the inverse of the current flag. For example, a show with
                // inKids false is toggled with true.
                val inKidsGroup: Boolean = !tvShow.inKids
                // The toggle runs in the coroutine, while the menu closes at once without waiting
                // for it.
                scope.launch { toggleShowKids(ctx, sourceKey, tvShow, inKidsGroup, allTvShows as MutableState<List<TvShow>>, allBoxTvShows as MutableState<List<TvShow>>, allLocalTvShows as MutableState<List<TvShow>>) }
                closeShowMenu(showMenuTarget, showMenuOnDetail)
                return Unit
            }
            else -> {
                // The pending action is read before closePicker, which receives the same state. It
                // runs after the picker closes and before the detail opens.
                val pendingAction = allTvShows.value as (() -> Any?)?
                closePicker(allBoxTvShows as MutableState<Any?>, allLocalTvShows as MutableState<Any?>, showMenuTarget as MutableState<Any?>, showMenuOnDetail as MutableState<Any?>, allTvShows as MutableState<Any?>)
                if (pendingAction != null) {
                    pendingAction.invoke()
                }
                openDetail(source as NavHostController, coroutineScope as SnapshotStateList<ContinueItem>, context as MutableMap<Int, List<ContinueItem>>, show as ContinueItem)
                return Unit
            }
        }
    }
}
