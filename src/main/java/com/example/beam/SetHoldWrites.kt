/*
 * Sets the shared flag that makes publishRows abort its row loop.
 */
package com.example.beam

import com.example.beam.data.LauncherRows

suspend fun setHoldWrites(onPlayerRoute: Boolean) {
    LauncherRows.holdWrites = onPlayerRoute
}
