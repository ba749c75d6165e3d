/*
 * A season click handler that ignores its argument entirely.
 */
package com.example.beam.ui.screens

import com.example.beam.data.Season

private object NoOpSeasonClick : (Season) -> Unit {
    override fun invoke(p1: Season) {

    }

}
