/*
 * Wraps a click callback so it fires only while enabled.
 */
package com.example.beam.ui.screens

internal class ActionBtnClick (private val enabled: Boolean,private val onClick: () -> Unit) : () -> Unit{
    override fun invoke() {
        if (enabled) onClick()
    }

}
