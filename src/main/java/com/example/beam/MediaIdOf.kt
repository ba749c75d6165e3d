/*
 * The media id of a node, for the screens and actions of the app's top level.
 */
package com.example.beam

import com.example.beam.data.LibraryRepository
import com.example.beam.data.MegaNode

/** The key of [node]'s catalog and watch rows (see LibraryRepository.mediaId). */
fun mediaIdOf(node: MegaNode): String = LibraryRepository.mediaId(node)
