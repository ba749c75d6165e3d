/*
 * Whether the local source is available: in link mode the main Beam on the LAN serves it,
 * otherwise at least one local drive must be registered.
 */
package com.example.beam

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.beam.data.LocalDrivesStore

fun hasLocalSource(context: Context, linkMode: MutableState<Boolean>): Boolean =
    linkMode.value || LocalDrivesStore.getDrives(context).isNotEmpty()
