/*
 * Navigates to the router route after popping the whole back stack, graph root included.
 */
package com.example.beam

import androidx.navigation.NavHostController

fun rerouteDeadEntry(navController: NavHostController) {
    navController.navigate("router") {
        popUpTo(navController.graph.id) { inclusive = true }
    }
}
