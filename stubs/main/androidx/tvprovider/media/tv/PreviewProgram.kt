/*
 * Stand-in for androidx.tvprovider (no registry here serves it): a home-screen preview program
 * (card) row over android.media.tv.TvContract.PreviewPrograms, with the builder setters, getters
 * and cursor reading the app uses.
 */
package androidx.tvprovider.media.tv

import android.content.ContentValues
import android.database.Cursor
import android.media.tv.TvContract.PreviewPrograms
import android.net.Uri

class PreviewProgram private constructor(private val values: ContentValues) {
    val id: Long get() = values.getAsLong(PreviewPrograms._ID) ?: -1L
    val internalProviderId: String? get() = values.getAsString(PreviewPrograms.COLUMN_INTERNAL_PROVIDER_ID)
    val posterArtUri: Uri? get() = values.getAsString(PreviewPrograms.COLUMN_POSTER_ART_URI)?.let(Uri::parse)

    fun toContentValues() = ContentValues(values)

    class Builder {
        private val values = ContentValues()
        fun setChannelId(channelId: Long) = apply { values.put(PreviewPrograms.COLUMN_CHANNEL_ID, channelId) }
        fun setType(type: Int) = apply { values.put(PreviewPrograms.COLUMN_TYPE, type) }
        fun setWeight(weight: Int) = apply { values.put(PreviewPrograms.COLUMN_WEIGHT, weight) }
        fun setInternalProviderId(id: String?) = apply { values.put(PreviewPrograms.COLUMN_INTERNAL_PROVIDER_ID, id) }
        fun setTitle(title: String?) = apply { values.put(PreviewPrograms.COLUMN_TITLE, title) }
        fun setEpisodeTitle(title: String?) = apply { values.put(PreviewPrograms.COLUMN_EPISODE_TITLE, title) }
        fun setSeasonNumber(number: Int) =
            apply { values.put(PreviewPrograms.COLUMN_SEASON_DISPLAY_NUMBER, number.toString()) }
        fun setEpisodeNumber(number: Int) =
            apply { values.put(PreviewPrograms.COLUMN_EPISODE_DISPLAY_NUMBER, number.toString()) }
        fun setShortDescription(text: String?) = apply { values.put(PreviewPrograms.COLUMN_SHORT_DESCRIPTION, text) }
        fun setReleaseDate(date: String?) = apply { values.put(PreviewPrograms.COLUMN_RELEASE_DATE, date) }
        fun setPosterArtUri(uri: Uri?) = apply { values.put(PreviewPrograms.COLUMN_POSTER_ART_URI, uri?.toString()) }
        fun setPosterArtAspectRatio(ratio: Int) =
            apply { values.put(PreviewPrograms.COLUMN_POSTER_ART_ASPECT_RATIO, ratio) }
        fun setIntentUri(uri: Uri?) = apply { values.put(PreviewPrograms.COLUMN_INTENT_URI, uri?.toString()) }
        fun setLastPlaybackPositionMillis(millis: Int) =
            apply { values.put(PreviewPrograms.COLUMN_LAST_PLAYBACK_POSITION_MILLIS, millis) }
        fun setDurationMillis(millis: Int) = apply { values.put(PreviewPrograms.COLUMN_DURATION_MILLIS, millis) }
        fun build() = PreviewProgram(ContentValues(values))
    }

    companion object {
        private val COLUMNS = linkedMapOf(
            PreviewPrograms._ID to 'L',
            PreviewPrograms.COLUMN_CHANNEL_ID to 'L',
            PreviewPrograms.COLUMN_TYPE to 'I',
            PreviewPrograms.COLUMN_WEIGHT to 'I',
            PreviewPrograms.COLUMN_INTERNAL_PROVIDER_ID to 'S',
            PreviewPrograms.COLUMN_TITLE to 'S',
            PreviewPrograms.COLUMN_EPISODE_TITLE to 'S',
            PreviewPrograms.COLUMN_SEASON_DISPLAY_NUMBER to 'S',
            PreviewPrograms.COLUMN_EPISODE_DISPLAY_NUMBER to 'S',
            PreviewPrograms.COLUMN_SHORT_DESCRIPTION to 'S',
            PreviewPrograms.COLUMN_RELEASE_DATE to 'S',
            PreviewPrograms.COLUMN_POSTER_ART_URI to 'S',
            PreviewPrograms.COLUMN_POSTER_ART_ASPECT_RATIO to 'I',
            PreviewPrograms.COLUMN_INTENT_URI to 'S',
            PreviewPrograms.COLUMN_LAST_PLAYBACK_POSITION_MILLIS to 'I',
            PreviewPrograms.COLUMN_DURATION_MILLIS to 'I',
        )

        /**
         * This PROJECTION lists only the sixteen columns in COLUMNS, unlike the library's
         * PreviewProgram.PROJECTION, which covers many more preview-program columns; a query with
         * it returns nothing else.
         */
        @JvmField
        val PROJECTION: Array<String> = COLUMNS.keys.toTypedArray()

        /**
         * This stub reads only the COLUMNS entries, as the kinds given there, and leaves out any
         * other column in the row, unlike the library's fromCursor, which reads every
         * preview-program column it knows.
         */
        @JvmStatic
        fun fromCursor(cursor: Cursor) = PreviewProgram(readRow(cursor, COLUMNS))
    }
}
