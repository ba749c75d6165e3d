package com.example.beam.ui.screens

import com.example.beam.data.ContinueItem

/** Default no-op callback for a continue item. */
internal val continueItemSink: (ContinueItem) -> Any? = { null }
