/*
 * Takes a finished text layout and fits the overview prose into a line budget, optionally ending
 * in a styled more tail. The budget comes from the laid-out line height and the height bound,
 * capped at four lines. The result is written to three shared holders: the fitted text, the line
 * count it was fitted for, and whether expansion is offered. The stored line count acts as a
 * guard, so later layout callbacks at the same capacity return before any measuring.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Constraints

internal class HeroOverviewFitLambda(
    private val text: String,
    private val forceMore: Boolean,
    private val measurer: TextMeasurer,
    private val moreStyle: SpanStyle,
    private val fittedLines: MutableState<Int>,
    private val fitted: MutableState<AnnotatedString>,
    private val expandable: MutableState<Boolean>,
) : Function1<TextLayoutResult, Unit> {
    override fun invoke(layout: TextLayoutResult) {
        // Fit from the prose laid out at the current width with the live font size.
        val input = layout.layoutInput
        val constraints = input.constraints
        // Line height is taken from the first line only, so all lines are assumed to share it.
        val lineHeightPx = layout.getLineBottom(0) - layout.getLineTop(0)
        val capacity =
            if (constraints.hasBoundedHeight && lineHeightPx > 0f) {
                // For example, a 300 px bound with 64 px lines gives 4.68, truncated to 4; with
                // 100 px lines it gives 3.
                minOf(4, (constraints.maxHeight / lineHeightPx).toInt())
            } else {
                4
            }
        if (capacity == fittedLines.value) return // this settled state is already fitted
        val widthPx = constraints.maxWidth
        val style = input.style
        val full = AnnotatedString(text)
        // Fit within the line capacity with the "more" tail appended. Text that already fits
        // gets the tail whole; overflowing text is cut back a word at a time (or a character
        // when no earlier space exists). If nothing fits, the whole text is kept, not expandable.
        val (fit, want) =
            run {
                // A bound shorter than one line gives zero capacity, so the result is empty text
                // with no expansion.
                if (capacity <= 0) return@run Pair(AnnotatedString(""), false)
                val measureConstraints = Constraints(maxWidth = widthPx)
                val base = measurer.measure(full, style, constraints = measureConstraints)
                if (base.multiParagraph.lineCount <= capacity && !forceMore) {
                    Pair(full, false)
                } else {
                    val tail = moreStyle
                    // The text fits but the tail is forced. The whole text plus tail, without an
                    // ellipsis, is tried first; if that overflows, trimming starts from the full
                    // length.
                    if (base.multiParagraph.lineCount <= capacity) {
                        val whole = fitWithMore(text, tail, text.length, withEllipsis = false)
                        if (measurer.measure(whole, style, constraints = measureConstraints).multiParagraph.lineCount <= capacity) {
                            return@run Pair(whole, true)
                        }
                    }
                    val overflowEnd =
                        if (base.multiParagraph.lineCount > capacity) base.getLineEnd(capacity - 1, visibleEnd = true) else text.length
                    var end = overflowEnd
                    while (end > 0) {
                        val candidate = fitWithMore(text, tail, end, withEllipsis = true)
                        if (measurer.measure(candidate, style, constraints = measureConstraints).multiParagraph.lineCount <= capacity) {
                            return@run Pair(candidate, true)
                        }
                        // For example, "the quick brown fox" at end 19 steps to 15, then 9, then
                        // 3. After that no space is found, so it steps back one character at a
                        // time down to 0.
                        val prev = text.lastIndexOf(' ', end - 2)
                        end = if (prev > 0) prev else end - 1
                    }
                    // No cut point fit, so the untrimmed text is kept and no expansion is offered.
                    Pair(full, false)
                }
            }
        fitted.value = fit
        // The capacity is stored only after the text, so the guard matches whatever text is
        // published.
        fittedLines.value = capacity
        expandable.value = want
    }
}

/** [text] cut at [end] (trailing spaces dropped), "…" when asked, then the "more" tail in [tail]'s style. */
internal fun fitWithMore(text: String, tail: SpanStyle, end: Int, withEllipsis: Boolean): AnnotatedString =
    buildAnnotatedString {
        append(text.substring(0, end).trimEnd())
        if (withEllipsis) append("…")
        append(" ")
        withStyle(tail) { append("more") }
    }
