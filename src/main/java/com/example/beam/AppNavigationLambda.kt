/*
 * Packs several small functions into one callable class. The constructor's classId picks the body
 * that runs. The two captured fields are read differently by each body: as a navigation
 * controller, a list of grid items, a state holder, an id string or a show, together with a flag.
 */
package com.example.beam

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.tv.foundation.lazy.grid.TvLazyGridItemInfo

import com.example.beam.data.CastMember
import com.example.beam.data.Movie
import com.example.beam.data.TvShow

// Several small AppNavigation lambdas sharing one class; classId picks the body.
class AppNavigationLambda(private val navController: Any?, private val chooserInStack: Boolean, private val classId: Int) : (Any?) -> Any? {

    /**
     * Takes the same arguments with the flag first and only reorders them into the primary
     * constructor.
     */
    constructor(chooserInStack: Boolean, navController: Any?, classId: Int) : this(navController, chooserInStack, classId)

    /**
     * For classId 3, returns a new list in which movies whose mediaIdOf(megaNode) equals the
     * captured string get inKids set to the flag. For any other id, shows whose title matches the
     * captured show's title get inKids set to the flag. All other items are kept as they are.
     */
    fun invoke(list: List<*>): ArrayList<Any?> = when (classId) { 3 -> {
        val id = navController as String
        val tv = chooserInStack
        list.mapTo(ArrayList()) { m -> m as Movie
            if (mediaIdOf(m.megaNode) == id) m.copy(inKids = tv) else m }
    }
    else -> {
        val target = navController as TvShow
        val isTv = chooserInStack
        list.mapTo(ArrayList()) { s -> s as TvShow
            if (s.title == target.title) s.copy(inKids = isTv) else s }
    }
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? = when (classId) { 0 -> {
                val opts = p1 as NavOptionsBuilder
                // If the chooser is on the back stack, the pop goes up to and includes it.
                // Otherwise the whole graph is popped.
                if (chooserInStack) {
                    opts.popUpTo("source_chooser") { inclusive = true }
                } else {
                    val graph = navController as NavHostController
                    opts.popUpTo(graph.graph.id) { inclusive = true }
                }
                Unit
            } 1 -> {
                // Looks up the grid item at the given index. Returns its row when the flag is set,
                // otherwise its column.
                val index = (p1 as Number).toInt()
                val items = navController as List<TvLazyGridItemInfo>
                val measured = items[index]
                if (chooserInStack) measured.row else measured.column
            } 2 -> {
                val m = p1 as CastMember
                val mutableStateOf = navController as MutableState<Pair<*, *>?>
                // Publishes the cast member's name, paired with the flag, to the shared state.
                mutableStateOf.value = m.name to chooserInStack
                Unit
            } else -> invoke(p1 as List<*>) }
}
