package com.example.beam.ui.screens

import com.example.beam.data.ContinueItem

/** Stable no-op similar-long-click callback. */
object NoOpContinueLongClick : (ContinueItem) -> Unit { override operator fun invoke(item: ContinueItem) {} }
