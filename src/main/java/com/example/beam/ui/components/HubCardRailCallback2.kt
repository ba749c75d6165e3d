package com.example.beam.ui.components

import com.example.beam.data.ContinueItem

/** Default backdrop lookup for a rail: no URL for any item. */
internal val NO_BACKDROP: (ContinueItem) -> String? = { null }
