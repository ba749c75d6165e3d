package com.example.beam.ui.components

import com.example.beam.data.ContinueItem

/** Default logo lookup for a rail: no URL for any item. */
internal val NO_LOGO: (ContinueItem) -> String? = { null }
