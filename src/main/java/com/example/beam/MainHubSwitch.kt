/*
 * Used as a no-argument callback; the Kids flag is cleared before navigating, so the 'main_hub'
 * destination composes with Kids mode already off.
 */
package com.example.beam

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

import kotlin.jvm.functions.Function0

/**
 * Main-hub switch closure: leaves Kids mode and navigates to 'main_hub'.
 */
internal class MainHubSwitch(
  private val navController: NavHostController,
  private val kidsContextState: MutableState<Boolean>,
) : Function0<Unit> {
  override fun invoke() {
    kidsContextState.value = false
    navController.navigate("main_hub")
  }
}
