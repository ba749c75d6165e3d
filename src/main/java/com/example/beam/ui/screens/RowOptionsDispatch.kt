/*
 * Acts as a one-argument click handler whose kind decides how the argument is read, so one class
 * serves both continue rows and hub card rows.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.MutableState
import com.example.beam.data.ContinueItem
import com.example.beam.data.HubAction
import com.example.beam.data.HubCard

/**
 * Options handler for a hub row. Kinds 0 and 1 pass a [ContinueItem] straight to [onOptions]; any
 * other kind takes a [HubCard] and forwards its item only when the card's action is `DETAILS`.
 * Each call hands over a RowOptionsCallback built from [row], [lastRailKey] and [returnToRail].
 */
internal class RowOptionsDispatch(
    private val onOptions: (ContinueItem, RowOptionsCallback) -> Unit,
    private val row: HubRow,
    private val lastRailKey: MutableState<String?>,
    private val returnToRail: MutableState<Boolean>,
    private val kind: Int,
) : (Any) -> Unit {
    override fun invoke(arg: Any) {
        when (kind) {
            // Kinds 0 and 1 behave the same here, and an argument that is not a ContinueItem
            // throws ClassCastException.
            0, 1 -> onOptions(arg as ContinueItem, RowOptionsCallback(row, lastRailKey, returnToRail))
            else -> if ((arg as HubCard).action == HubAction.DETAILS) {
                onOptions(arg.item, RowOptionsCallback(row, lastRailKey, returnToRail))
            }
        }
    }
}
