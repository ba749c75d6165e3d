/*
 * Replays a call to PosterCard or to _Logs.ExternalPlayerSheet with the arguments it captured, so
 * Compose can rerun that call by itself on recomposition. One set of loosely typed fields serves
 * both targets. Each public constructor fixes classId and maps its arguments into the fields, and
 * invoke casts them back according to classId. The classId 1 mapping must stay in step with the
 * casts in the else branch, or invoke fails with a ClassCastException.
 */
package com.example.beam.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester

import com.example.beam.data.PlayerApp

import kotlin.jvm.internal.Lambda

/* Recompose callback shared by PosterCard (classId 0) and ExternalPlayerSheet (classId 1). */
class PosterCardRelay private constructor(
    val classId: Int,
    val title: String,
    val posterUrl: Any?,
    val modifier: Any?,
    val subtitle: Any?,
    val showLabel: Boolean,
    val tag: Any?,
    val watched: Boolean,
    val resumeFraction: Any?,
    val focusRequester: Any?,
    val onClick: (() -> Unit)?,
    val onLongClick: (() -> Unit)?,
    val changed: Int,
    val changed1: Int,
    val default: Int,
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    /**
     * Stores PosterCard arguments in the fields of the same name, with classId 0.
     */
    constructor(
        title: String,
        posterUrl: String?,
        modifier: Modifier?,
        subtitle: String?,
        showLabel: Boolean,
        tag: String?,
        watched: Boolean,
        resumeFraction: Float?,
        focusRequester: FocusRequester?,
        onClick: (() -> Unit)?,
        onLongClick: (() -> Unit)?,
        changed: Int,
        changed1: Int,
        default: Int,
    ) : this(0, title, posterUrl, modifier, subtitle, showLabel, tag, watched, resumeFraction,
        focusRequester, onClick, onLongClick, changed, changed1, default)

    /**
     * Stores ExternalPlayerSheet arguments under unrelated field names, with classId 1. Items go
     * to posterUrl, onSelect to subtitle, and onAction1 and onAction2 to onClick and onLongClick.
     * OnAction3 goes to tag, onAction4 to modifier, onAction5 to resumeFraction and onAction6 to
     * focusRequester. Flag goes to showLabel and flag1 to watched.
     */
    constructor(
        title: String,
        items: List<*>?,
        onSelect: Function1<*, *>?,
        onAction1: (() -> Unit)?,
        onAction2: (() -> Unit)?,
        onAction3: Function0<*>?,
        onAction4: Function0<*>?,
        onAction5: Function0<*>?,
        flag: Boolean,
        onAction6: Function0<*>?,
        flag1: Boolean,
        changed: Int,
        changed1: Int,
        default: Int,
    ) : this(1, title, items, onAction4, onSelect, flag, onAction3, flag1, onAction5,
        onAction6, onAction1, onAction2, changed, changed1, default)

    /**
     * The incoming p1 is ignored. Both branches pass changed with its lowest bit set through
     * updateChangedFlags, pass changed1 through it without that bit, and pass default as captured.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, p1: Int) {
        val content: @Composable () -> Unit = when (this.classId) {
            0 -> {
                {
                    PosterCard(
                        title, posterUrl as String?, (modifier as Modifier?) ?: Modifier, subtitle as String?, showLabel,
                        tag as String?, watched, resumeFraction as Float?, focusRequester as FocusRequester?,
                        onClick, onLongClick)
                }
            }
            else -> {
                // The sheet's body: actions 1 to 5 are Details, Mark watched, Mark unwatched, Fix
                // match and the Kids toggle; flag enables the players and flag1 says the title is in
                // Kids. Action 6 (dismiss) belongs to the sheet around the body.
                {
                    ExternalPlayerSheetContent(
                        title, onClick, onLongClick, tag as (() -> Unit)?, modifier as (() -> Unit)?,
                        resumeFraction as (() -> Unit)?, (posterUrl as List<PlayerApp>?).orEmpty(), showLabel,
                        (subtitle as ((PlayerApp) -> Unit)?) ?: {}, watched)
                }
            }
        }
        (content as (Composer, Int) -> Unit)(composer, changed or 1)
    }
}
