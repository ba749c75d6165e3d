/*
 * A cast-member click handler that ignores its argument entirely.
 */
package com.example.beam.ui.screens

import com.example.beam.data.CastMember

private object NoOpCastClick : (CastMember) -> Unit {
    override fun invoke(p1: CastMember) {

    }

}
