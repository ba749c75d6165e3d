/*
 * Used as a no-argument callback; the Kids flag is set before navigating, so the 'kids_hub'
 * destination and any Kids-themed screens compose with Kids mode already on.
 */
package com.example.beam

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

import kotlin.jvm.functions.Function0

/**
 * The 'kids_hub' switch closure — flips [kidsContextState] to true
 * and navigates to the Kids-mode hub.
 */
internal class KidsHubSwitch(
  private val navController: NavHostController,
  private val kidsContextState: MutableState<Boolean>,
) : Function0<Unit> {
  override fun invoke() {
    kidsContextState.value = true
    navController.navigate("kids_hub")
  }
}
