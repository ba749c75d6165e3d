package com.example.beam.ui.components

import com.example.beam.data.HubCard

/** Binds a rail's card click handler to one [HubCard]. */
internal fun hubCardClick(onClick: (HubCard) -> Unit, card: HubCard): () -> Unit = {
    onClick(card)
}
