package com.example.beam.ui.screens

import com.example.beam.data.ContinueItem

/** Second default no-op callback for a continue item. */
internal val continueItemSinkAlt: (ContinueItem) -> Any? = { null }
