/*
 * Holds two kinds of shared lambdas: key functions that map an item and its index to a lazy-list
 * key, and plain Text label bodies that ComposableSingletonsLoginScreenKt and
 * ComposableSingletonsSettingsScreenKt wrap.
 */
package com.example.beam.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.example.beam.data.ContinueItem
import com.example.beam.data.LibraryRepository
import com.example.beam.data.Movie
import com.example.beam.data.Season

/** Shared bodies of the screens' field labels and list item keys. */
internal object ComposableSingletonsLoginScreenKtLambda1 {
    /**
     * Ignores the index and keys each movie by LibraryRepository.mediaId of its megaNode, so the
     * key follows the movie rather than its position; keys must be unique, so two movies with the
     * same mediaId would clash.
     */
    @JvmField
    val lambda1: Function2<Int, Movie, Any> = { _, movie ->
        LibraryRepository.mediaId(movie.megaNode)
    }

    /**
     * Keys a continue item by its own mediaId.
     */
    @JvmField
    val lambda2: Function2<Int, ContinueItem, Any> = { _, item ->
        item.mediaId
    }

    /**
     * Same key rule as lambda2.
     */
    @JvmField
    val lambda3: Function2<Int, ContinueItem, Any> = { _, item ->
        item.mediaId
    }

    /**
     * Keys a season by its number, so two seasons with the same number would clash.
     */
    @JvmField
    val lambda4: Function2<Int, Season, Any> = { _, season ->
        season.number
    }

    /**
     * Label bodies carry no style, so the enclosing field's defaults apply.
     */
    @JvmField
    val lambda5: @Composable () -> Unit = {
        Text("Base URL")
    }

    @JvmField
    val lambda6: @Composable () -> Unit = {
        Text("Username")
    }

    @JvmField
    val lambda7: @Composable () -> Unit = {
        Text("Password")
    }

    @JvmField
    val lambda8: @Composable () -> Unit = {
        Text("S4 Access Key")
    }

    @JvmField
    val lambda9: @Composable () -> Unit = {
        Text("S4 Secret Key")
    }
}
