/*
 * Builds a vertical letter strip for jumping through a title-sorted grid, plus the helpers that
 * map titles to letters. alphabetBuckets runs each display title through alphabetLetterOf, which
 * uses titleSortKey, and records the first grid index for each letter. The caller hands that map
 * to AlphabetStrip as buckets. The strip fades in only while focus is inside it, sends entering
 * focus to the chip for currentLetter, and passes the chosen chip's bucket index to onJump.
 */
@file:OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)

package com.example.beam.ui.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import androidx.tv.material3.MaterialTheme
import com.example.beam.ui.theme.LocalAccent
import com.example.beam.ui.theme.LocalAccentSoft
import java.util.HashMap

/**
 * Used for the surface shape in every state and for the focused border, so the border outline
 * matches the chip.
 */
val LetterShape: RoundedCornerShape = RoundedCornerShape(6.dp)

/**
 * Vertical A-Z jump strip for the library grid. The strip is a focus group whose entry target is
 * the CURRENT letter's chip; chips without a bucket can't take focus. Select on a chip → [onJump]
 * with that letter's grid index.
 */
@Composable
fun AlphabetStrip(
    sort: GridSort,
    buckets: Map<Char, Int>,
    enabled: Boolean,
    currentLetter: () -> Char,
    onJump: (Int?) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The letters are re-derived only when sort changes. TITLE_DESC puts '#' first, then Z down to
    // A, so the strip runs in the same direction as the grid.
    val letters = remember(sort) {
        val base = ('A'..'Z').toList() + '#'
        if (sort == GridSort.TITLE_DESC) base.asReversed() else base
    }
    // There is one requester per letter, created once and independent of sort, so a letter keeps
    // its requester when the order flips. This also means getValue below always finds its key.
    val focusByLetter = remember {
        ('A'..'Z').toList().plus('#').associateWith { FocusRequester() }
    }
    var stripHasFocus by remember { mutableStateOf(false) }
    // The strip stays fully transparent, though still laid out, until focus enters; then its alpha
    // animates to 1.
    val stripAlpha by animateFloatAsState(targetValue = if (stripHasFocus) 1f else 0f)

    // currentLetter is a lambda, so it is read when focus enters rather than at composition. A
    // letter missing from focusByLetter, or a disabled strip, falls back to default entry.
    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = modifier
            .onFocusChanged { stripHasFocus = it.hasFocus }
            .graphicsLayer { alpha = stripAlpha }
            .focusProperties {
                // seed focus into the CURRENT letter's chip on entry.
                enter = {
                    if (enabled) focusByLetter[currentLetter()] ?: FocusRequester.Default
                    else FocusRequester.Default
                }
            }
            .focusGroup()
            .fillMaxHeight()
            .width(28.dp),
    ) {
        letters.forEach { letter ->
            val hasBucket = buckets[letter] != null
            // A chip can take focus only when the strip is enabled and some title starts with its
            // letter.
            val chipEnabled = enabled && hasBucket
            var chipFocused by remember { mutableStateOf(false) }
            val chipModifier = Modifier
                .onFocusChanged { chipFocused = it.isFocused }
                .focusRequester(focusByLetter.getValue(letter))
                .focusProperties { canFocus = chipEnabled }
                .alpha(if (chipFocused) 1f else if (buckets[letter] != null) 0.55f else 0.35f)
            Surface(
                onClick = { onJump(buckets[letter]) },
                modifier = chipModifier,
                shape = ClickableSurfaceDefaults.shape(LetterShape, LetterShape, LetterShape, LetterShape, LetterShape),
                colors = ClickableSurfaceDefaults.colors(containerColor = Color.Transparent, focusedContainerColor = LocalAccentSoft.current),
                scale = ClickableSurfaceDefaults.scale(focusedScale = 1f),
                border = ClickableSurfaceDefaults.border(
                    focusedBorder = Border(border = BorderStroke(2.dp, LocalAccent.current), shape = LetterShape),
                ),
            ) {
                Text(
                    text = letter.toString(),
                    color = if (chipFocused) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.onSurfaceVariant,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.labelSmall.copy(fontSize = 12.sp, lineHeight = 14.sp),
                    modifier = Modifier.padding(horizontal = 6.dp, vertical = 1.dp),
                )
            }
        }
    }
}

/** Map each displayed letter → the grid index of the FIRST display title starting with it. */
fun alphabetBuckets(displayTitles: ArrayList<String>): HashMap<Char, Int> {
    val map = HashMap<Char, Int>()
    // The first occurrence wins. For example, ["The Abyss", "Alien", "Batman"] gives A→0 and B→2,
    // because "The" is ignored.
    displayTitles.forEachIndexed { i, t -> val l = alphabetLetterOf(t); if (!map.containsKey(l)) map[l] = i }
    return map
}

fun alphabetLetterOf(title: String): Char {
    // Empty or blank titles, digits and non-Latin or accented letters (for example 'É') all fall
    // into '#'.
    val c = titleSortKey(title).firstOrNull()?.uppercaseChar() ?: '#'
    return if (c in 'A'..'Z') c else '#'
}

fun titleSortKey(title: String): String {
    // Strip a leading "The " and fold case so sorting ignores both.
    val t = title.trim()
    // The length must exceed 4 and the fourth character must be a space. So "The Matrix" becomes
    // "matrix", while "Them" and a bare "The" stay as they are.
    val key = if (t.length > 4 && t.regionMatches(0, "The ", 0, 4, ignoreCase = true)) t.substring(4).trimStart() else t
    return key.lowercase()
}
