package com.example.beam

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/** Initial state for the pending external id: none yet. */
val PendingExternalIdState: () -> MutableState<String?> = {
    mutableStateOf(null)
}
