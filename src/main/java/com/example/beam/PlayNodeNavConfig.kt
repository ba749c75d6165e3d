/*
 * Builds the navigation options used when leaving the player or box hub routes. The instances that
 * navigate call popUpTo with a route and pass another instance of this class as the nested
 * PopUpToBuilder block, which sets inclusive. That way the named route is removed from the back
 * stack as well. The box hub variants also set launchSingleTop.
 */
package com.example.beam

import androidx.navigation.NavOptionsBuilder
import androidx.navigation.PopUpToBuilder
import kotlin.jvm.internal.Lambda

// One class serving several navigation lambdas; classId selects which one runs.
internal class PlayNodeNavConfig(private val classId: Int) :
    Function1<Any?, Unit>,
    Lambda<Unit>(1) {

    /**
     * The pairings are 0 with 5, 2 with 1, and 4 with 3; each navigate instance looks its partner
     * up when it runs.
     */
    companion object {
        val NAVIGATE_POPPING_PLAYER: PlayNodeNavConfig =
            PlayNodeNavConfig(0)

        val BOX_HUB_POP_INCLUSIVE: PlayNodeNavConfig =
            PlayNodeNavConfig(1)

        val NAVIGATE_POPPING_BOX_HUB: PlayNodeNavConfig =
            PlayNodeNavConfig(2)

        val BOX_HUB_POP_INCLUSIVE_ALT: PlayNodeNavConfig =
            PlayNodeNavConfig(3)

        val NAVIGATE_POPPING_BOX_HUB_ALT: PlayNodeNavConfig =
            PlayNodeNavConfig(4)

        val PLAYER_POP_INCLUSIVE: PlayNodeNavConfig =
            PlayNodeNavConfig(5)

        val POP_INCLUSIVE: PlayNodeNavConfig =
            PlayNodeNavConfig(6)
    }

    override fun invoke(
        navOptionsBuilder: Any?
    ) {
        // The argument must match the id. Ids 0, 2 and 4 need a NavOptionsBuilder and the others a
        // PopUpToBuilder, or the cast throws ClassCastException. Any id other than 0 to 5 reaches
        // popInclusive.
        when (this.classId) {
            0 -> navigatePoppingPlayer(navOptionsBuilder as NavOptionsBuilder)
            1 -> popBoxHubInclusive(navOptionsBuilder as PopUpToBuilder)
            2 -> navigatePoppingBoxHub(navOptionsBuilder as NavOptionsBuilder)
            3 -> popBoxHubInclusiveAlt(navOptionsBuilder as PopUpToBuilder)
            4 -> navigatePoppingBoxHubAlt(navOptionsBuilder as NavOptionsBuilder)
            5 -> popPlayerInclusive(navOptionsBuilder as PopUpToBuilder)
            else -> popInclusive(navOptionsBuilder as PopUpToBuilder)
        }
    }

    private fun navigatePoppingPlayer(
        builder: NavOptionsBuilder
    ) {
        builder.popUpTo("player", PLAYER_POP_INCLUSIVE)
    }

    private fun popBoxHubInclusive(
        builder: PopUpToBuilder
    ) {
        builder.inclusive = true
    }

    private fun navigatePoppingBoxHub(
        builder: NavOptionsBuilder
    ) {
        builder.popUpTo("box_hub", BOX_HUB_POP_INCLUSIVE)
        // Reuses a box hub destination already on top instead of stacking a copy.
        builder.launchSingleTop = true
    }

    private fun popBoxHubInclusiveAlt(
        builder: PopUpToBuilder
    ) {
        builder.inclusive = true
    }

    private fun navigatePoppingBoxHubAlt(
        builder: NavOptionsBuilder
    ) {
        builder.popUpTo("box_hub", BOX_HUB_POP_INCLUSIVE_ALT)
        builder.launchSingleTop = true
    }

    private fun popPlayerInclusive(
        builder: PopUpToBuilder
    ) {
        builder.inclusive = true
    }

    private fun popInclusive(
        builder: PopUpToBuilder
    ) {
        builder.inclusive = true
    }
}
