/*
 * Supplies one shared callback object per navigation need, with the integer id choosing what the
 * single untyped invoke does. The typed overloads do the work: transition methods return a 200 ms
 * fade for ids 4 and 5 and no animation otherwise, NavOptionsBuilder setup pops back to a named
 * route, argument setup declares an int, and PopUpToBuilder setup makes the pop inclusive. A
 * navigation-options instance passes a companion instance to popUpTo, so its result depends on the
 * untyped invoke routing that instance's id to the inclusive setter.
 */
package com.example.beam

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.runtime.DisposableEffectScope
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.NavType
import androidx.navigation.PopUpToBuilder
import com.example.beam.data.WebControl

/**
 * Stateless callbacks used by AppNavigation, shared as singletons; [id] picks the behaviour.
 */
class AppNavigation16(val id: Int) : (Any?) -> Any? {

    /**
     * Each constant's id must match the branch numbers in the when blocks below; renumbering a
     * constant without updating those branches silently gives it a different behaviour.
     */
    companion object {
        @JvmField val UI_UP_EFFECT = AppNavigation16(0)
        @JvmField val POP_INCLUSIVE_FIRST = AppNavigation16(1)
        @JvmField val POP_INCLUSIVE_SECOND = AppNavigation16(2)
        @JvmField val POP_INCLUSIVE_THIRD = AppNavigation16(3)
        @JvmField val NAV_HOST_ENTER = AppNavigation16(4)
        @JvmField val NAV_HOST_EXIT = AppNavigation16(5)
        @JvmField val POP_SPLASH = AppNavigation16(6)
        @JvmField val NAVIGATE_CLEAR_SPLASH = AppNavigation16(7)
        @JvmField val POP_SETTINGS = AppNavigation16(8)
        @JvmField val NAVIGATE_CLEAR_SETTINGS = AppNavigation16(9)
        @JvmField val POP_DRIVE_CHOOSER = AppNavigation16(10)
        @JvmField val NAVIGATE_CLEAR_DRIVE_CHOOSER = AppNavigation16(11)
        @JvmField val POP_INCLUSIVE_FOURTH = AppNavigation16(12)
        @JvmField val INT_ARGUMENT_FIRST = AppNavigation16(13)
        @JvmField val POP_ROUTER_FIRST = AppNavigation16(14)
        @JvmField val NAVIGATE_CLEAR_ROUTER_FIRST = AppNavigation16(15)
        @JvmField val POP_ROUTER_SECOND = AppNavigation16(16)
        @JvmField val NAVIGATE_CLEAR_ROUTER_SECOND = AppNavigation16(17)
        @JvmField val INT_ARGUMENT_SECOND = AppNavigation16(18)
        @JvmField val INT_ARGUMENT_THIRD = AppNavigation16(19)
        @JvmField val COMPOSABLE_NO_ENTER = AppNavigation16(20)
        @JvmField val COMPOSABLE_NO_EXIT = AppNavigation16(21)
        @JvmField val POP_MAIN_HUB_FIRST = AppNavigation16(22)
        @JvmField val NAVIGATE_TOP_MAIN_HUB_FIRST = AppNavigation16(23)
        @JvmField val POP_MAIN_HUB_SECOND = AppNavigation16(24)
        @JvmField val NAVIGATE_TOP_MAIN_HUB_SECOND = AppNavigation16(25)
        @JvmField val POP_LOCAL_HUB_FIRST = AppNavigation16(26)
        @JvmField val NAVIGATE_TOP_LOCAL_HUB_FIRST = AppNavigation16(27)
        @JvmField val POP_LOCAL_HUB_SECOND = AppNavigation16(28)
        @JvmField val NAVIGATE_TOP_LOCAL_HUB_SECOND = AppNavigation16(29)

        // The shared instances are plain (Any?) -> Any? functions; popUpTo wants a typed block.
        @Suppress("UNCHECKED_CAST")
        private fun asPopUpToBlock(lambda: AppNavigation16): PopUpToBuilder.() -> Unit =
            lambda as PopUpToBuilder.() -> Unit
    }

    /**
     * Only id 4 gets a fade; every other id, including 20, yields EnterTransition.None, which is
     * how 20 turns the enter animation off.
     */
    fun invoke(scope: AnimatedContentTransitionScope<*>): EnterTransition {
        return when (id) {
            4 -> fadeIn(tween(200))
            else -> EnterTransition.None
        }
    }

    /**
     * Mirrors the enter case: id 5 fades out over 200 ms, while 21 and any other id get
     * ExitTransition.None.
     */
    fun exitTransition(scope: AnimatedContentTransitionScope<*>): ExitTransition {
        return when (id) {
            5 -> fadeOut(tween(200))
            else -> ExitTransition.None
        }
    }

    /**
     * Each branch pops the back stack to a named route using a companion instance as the popUpTo
     * block; ids 23 to 29 also set launchSingleTop so a matching top entry is reused rather than
     * duplicated. Id 29 has no branch of its own and takes else, as would any other unmatched id,
     * popping to local_hub.
     */
    fun invoke(builder: NavOptionsBuilder) {
        when (id) {
            7 -> builder.popUpTo("splash", asPopUpToBlock(POP_SPLASH))
            9 -> builder.popUpTo("settings", asPopUpToBlock(POP_SETTINGS))
            11 -> builder.popUpTo("drive_chooser", asPopUpToBlock(POP_DRIVE_CHOOSER))
            15 -> builder.popUpTo("router", asPopUpToBlock(POP_ROUTER_FIRST))
            17 -> builder.popUpTo("router", asPopUpToBlock(POP_ROUTER_SECOND))
            23 -> {
                builder.popUpTo("main_hub", asPopUpToBlock(POP_MAIN_HUB_FIRST))
                builder.launchSingleTop = true
            }
            25 -> {
                builder.popUpTo("main_hub", asPopUpToBlock(POP_MAIN_HUB_SECOND))
                builder.launchSingleTop = true
            }
            27 -> {
                builder.popUpTo("local_hub", asPopUpToBlock(POP_LOCAL_HUB_FIRST))
                builder.launchSingleTop = true
            }
            else -> {
                builder.popUpTo("local_hub", asPopUpToBlock(POP_LOCAL_HUB_SECOND))
                builder.launchSingleTop = true
            }
        }
    }

    /**
     * Shared by every pop id: inclusive also removes the target route itself, so popping to splash
     * leaves no splash entry behind.
     */
    fun invoke(builder: PopUpToBuilder) {
        builder.inclusive = true
    }

    // Integer argument that defaults to -1
    fun invoke(builder: NavArgumentBuilder) {
        builder.type = NavType.IntType
        builder.defaultValue = -1
    }

    /**
     * Entry point reached through the function type; the argument is cast to the type expected for
     * the id, so passing the wrong builder or scope throws ClassCastException, and builder
     * branches return Unit.
     */
    override fun invoke(o: Any?): Any? {
        when (id) {
            0 -> {
                // Marks the UI as up for web control while the effect is in composition
                WebControl.uiUp = true
                return (o as DisposableEffectScope).onDispose { WebControl.uiUp = false }
            }
            // Ids 20 and 21 reach the typed transition methods but match no fade branch there, so
            // they come back as None.
            4, 20 -> return invoke(o as AnimatedContentTransitionScope<*>)
            5, 21 -> return exitTransition(o as AnimatedContentTransitionScope<*>)
            13, 18, 19 -> invoke(o as NavArgumentBuilder)
            // Every id that a NavOptionsBuilder branch passes to popUpTo must appear here;
            // otherwise its PopUpToBuilder would fall into the NavOptionsBuilder cast.
            1, 2, 3, 6, 8, 10, 12, 14, 16, 22, 24, 26, 28 -> invoke(o as PopUpToBuilder)
            else -> invoke(o as NavOptionsBuilder)
        }
        return Unit
    }
}
