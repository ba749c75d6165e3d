/*
 * Chooses between two account callbacks from a connection flag captured at construction. invoke
 * always delegates to toggle, and classId picks the branch there.
 */
package com.example.beam.ui.screens

// Mega row action: with classId 0 a connected account signs out and a disconnected one signs in;
// any other id inverts the check.
internal class MegaToggleLambda(
    private val megaConnected: Boolean,
    private val onSignOutMega: () -> Unit,
    private val onSignInMega: () -> Unit,
    private val classId: Int
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            // Both branches reach the same toggle call, so only toggle's branches differ.
            0 -> toggle()
            else -> toggle()
        }
    }

    private fun toggle() {
        when (classId) {
            0 -> if (megaConnected) onSignOutMega() else onSignInMega()
            else -> if (!megaConnected) onSignOutMega() else onSignInMega()
        }
    }
}
