package com.example.beam.ui.screens

import com.example.beam.data.ContinueItem

/** Stable no-op similar-click callback. */
object NoOpContinueClick : (ContinueItem) -> Unit { override operator fun invoke(item: ContinueItem) {} }
