/*
 * Shows the player controls when D-pad center or Enter (key codes 23 and 66) goes down while they
 * are not fully visible. Returning false lets the key still reach the player view.
 */
package com.example.beam.ui.components

import android.view.KeyEvent
import android.view.View
import androidx.media3.ui.PlayerView

internal class PlayerViewKeyListener(
    private val view: View,
) : View.OnKeyListener {
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        val holder = view
        val playerView = holder as PlayerView
        if (event.action == 0 && (keyCode == 23 || keyCode == 66) && !playerView.isControllerFullyVisible) {
            playerView.showController()
        }
        return false
    }
}
