/*
 * Keeps one shared scan-progress snapshot in a state flow; set replaces it whole, update builds
 * the next from the current one, and state collectors receive each change.
 */
package com.example.beam.data

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Process-wide observable scan progress.
 */
object ScanProgress {
    /**
     * Defaults describe an idle scan with nothing counted.
     */
    data class State(
        val running: Boolean = false,
        val phase: String = "",
        val done: Int = 0,
        val total: Int = 0,
        val current: String? = null,
        val completedAt: Long = 0L,
        /** Drives whose titles were kept from the cached catalog in the last scan. */
        val offlineDrives: List<LocalDrive> = emptyList()
    )

    private val _state = MutableStateFlow(State())
    val state = _state.asStateFlow()

    fun set(s: State) { _state.value = s }
    fun update(transform: (State) -> State) { _state.value = transform(_state.value) }
}
