/*
 * A shared callback that does nothing when invoked.
 */
package com.example.beam.ui.screens

internal object SettingsScreenNoop : Function0<Unit> {
    override fun invoke() {}
}
