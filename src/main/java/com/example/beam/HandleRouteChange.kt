/*
 * Redirects navigation on each route change according to the license state.
 */
package com.example.beam

import android.content.Context

import androidx.compose.runtime.State
import androidx.navigation.NavHostController

import com.example.beam.data.DlnaService
import com.example.beam.data.SettingsStore

internal fun handleRouteChange(
    currentRoute: String?,
    context: Context,
    navController: NavHostController,
    licenseBlocked: State<Boolean>,
) {
    when {
        // A null route means there is no destination yet, so nothing is done.
        currentRoute == null -> {
        }
        // Startup routes are never redirected.
        currentRoute == "splash" || currentRoute == "router" -> {
        }
        // While blocked, the DLNA service is stopped on every route change. The player is left in
        // place, and unlock is not navigated to again.
        licenseBlocked.value -> {
            DlnaService.stop(context)
            if (currentRoute != "unlock" && currentRoute != "player") {
                navController.navigate("unlock") {
                    // inclusive = false keeps the graph's root entry and clears everything above
                    // it.
                    popUpTo(navController.graph.id) { inclusive = false }
                }
            }
        }
        // Unlock is showing but the license is no longer blocked. A failed service start is
        // swallowed, so the move to router still happens, and that move replaces the whole back
        // stack.
        currentRoute == "unlock" -> {
            if (SettingsStore.isAnyServerEnabled(context)) {
                runCatching { DlnaService.start(context) }
            }
            navController.navigate("router") {
                popUpTo(navController.graph.id) { inclusive = true }
            }
        }
    }
}
