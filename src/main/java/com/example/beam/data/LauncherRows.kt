/*
 * Publishes the app's rows on the Android TV home screen as preview channels and turns taps on
 * their cards back into navigation requests. ownChannels finds the channels already in the TV
 * provider by their internal provider id, createChannel adds a missing one and writes its logo
 * once, and syncCards then rewrites that channel's cards from a list of items, rendering 16:9 card
 * files for landscape rows through landscapeCardUri. A tapped card relaunches MainActivity with an
 * intent that accept turns into a Request in pendingOpen, which stays there until consume clears
 * that same object. Logo stamps and the one-time silent-approval claim share one SharedPreferences
 * file, and holdWrites lets another thread stop a sync between cards.
 */
package com.example.beam.data

import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteException
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.tv.TvContract
import android.net.Uri
import android.util.Log
import androidx.tvprovider.media.tv.Channel
import androidx.tvprovider.media.tv.PreviewProgram
import androidx.tvprovider.media.tv.TvContractCompat
import com.example.beam.MainActivity
import com.example.beam.R
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.security.MessageDigest
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.Objects
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * TV-launcher preview channels ("Continue Watching", "Up Next", "Suggestions" and
 * their kids variants): one channel per [Row], each keyed by its internal provider
 * id. Every sync reconciles the provider's programs against the freshly computed
 * items, so an item that left a row loses its card on the next sync.
 */
object LauncherRows {

    /**
     * Each row's key becomes its channel's internal provider id, which is how ownChannels
     * recognises the channel later. kids and detail are copied into every card intent of the row,
     * and landscape picks the artwork, the aspect ratio and whether syncCards renders a card file
     * or prepares a poster.
     */
    enum class Row(
        val key: String,
        val title: String,
        val kids: Boolean,
        val detail: Boolean,
        /** Whether the row's cards use 16:9 artwork rather than posters. */
        val landscape: Boolean,
    ) {
        CONTINUE("beam.continue", "Continue Watching", false, false, true),
        UP_NEXT("beam.upnext", "Up Next", false, false, true),
        SUGGESTIONS("beam.suggestions", "Suggestions", false, true, false),
        KIDS_CONTINUE("beam.kids.continue", "Kids · Continue Watching", true, false, true),
        KIDS_UP_NEXT("beam.kids.upnext", "Kids · Up Next", true, false, true),
    }

    /**
     * A pending launcher tap, held until navigation has opened it; [at] records
     * when the tap arrived.
     */
    class Request(val mediaId: String, val detail: Boolean, val kids: Boolean) {
        /**
         * Stamped when the object is built, which happens inside accept, so it records when the
         * tap was handled rather than when the intent was sent.
         */
        val at: Long = System.currentTimeMillis()
    }

    /** Set to stop [syncCards] before its next provider write. */
    @JvmField
    @Volatile
    var holdWrites = false

    /**
     * Used both to build every card intent and as the filter in accept, so intents with any other
     * action are never treated as taps.
     */
    private const val ACTION_OPEN = "com.example.beam.action.LAUNCHER_OPEN"
    private const val EXTRA_MEDIA_ID = "com.example.beam.extra.MEDIA_ID"

    /**
     * Holds at most one request; a newer tap replaces an older one that was not consumed yet.
     */
    val pendingOpen = MutableStateFlow<Request?>(null)

    /** Channel ids still waiting for the user's browsable approval, oldest first. */
    val pendingApprovals = MutableStateFlow<List<Long>>(emptyList())

    /**
     * Turns a card's launch intent into a [Request]. The extras read here must match
     * what [syncCards] writes into the card intent.
     */
    fun accept(intent: Intent?) {
        if (intent == null || intent.action != ACTION_OPEN) return
        // A task relaunched from recents replays its original intent; only fresh taps open a card.
        if (intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY != 0) return
        // An empty media id is treated like a missing one, and no request is made.
        val id = intent.getStringExtra(EXTRA_MEDIA_ID)?.takeIf { it.isNotEmpty() } ?: return
        // Each tap creates a new object, even for the same media id, so a consume aimed at an
        // earlier request cannot clear this one.
        pendingOpen.value = Request(
            mediaId = id,
            detail = intent.getBooleanExtra("com.example.beam.extra.DETAIL", false),
            kids = intent.getBooleanExtra("com.example.beam.extra.KIDS", false),
        )
    }

    /** Acknowledges ONLY the exact object that was acted on. */
    fun consume(r: Request) {
        // Request does not override equals, so this compares identity: if a newer tap replaced r
        // in the meantime, the newer request stays pending.
        pendingOpen.compareAndSet(r, null)
    }

    private const val PREFS = "launcher_rows"
    private const val SILENT_APPROVAL_CLAIMED = "silent_approval_used"

    /** Returns true only the first time it is called; the claim is persisted. */
    fun claimSilentApproval(context: Context): Boolean {
        val preferences = context.getSharedPreferences(PREFS, android.content.Context.MODE_PRIVATE)
        // After the first claim the in-memory preferences already hold true, even before apply has
        // reached disk, so a second call in the same process returns false.
        if (preferences.getBoolean(SILENT_APPROVAL_CLAIMED, false)) return false
        preferences.edit().putBoolean(SILENT_APPROVAL_CLAIMED, true).apply()
        return true
    }

    /**
     * Channels we created, indexed by their internal provider id. Channels of another
     * package are skipped; a second channel under an id already seen is deleted.
     */
    fun ownChannels(context: Context): HashMap<String, Channel> {
        val ours = HashMap<String, Channel>()
        context.contentResolver.query(
            TvContractCompat.Channels.CONTENT_URI,
            Channel.PROJECTION,
            null, null, null,
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                // A channel without a package name is still considered ours.
                val channel = Channel.fromCursor(cursor)
                // A null package name makes the comparison null rather than true, so such a
                // channel falls through and is treated as ours.
                if (channel.packageName?.let { it != context.packageName } == true) continue
                // Channels without an internal provider id are skipped, and they are neither
                // returned nor deleted.
                val key = channel.internalProviderId ?: continue
                // The first channel the cursor returns for a key wins; any later one with the same
                // key is deleted from the provider at once.
                if (ours.containsKey(key)) {
                    context.contentResolver.delete(
                        TvContract.buildChannelUri(channel.id), null, null,
                    )
                    continue
                }
                ours[key] = channel
            }
        }
        return ours
    }

    /**
     * Creates the preview channel for [row], linked to the app's (leanback) launch
     * intent, and writes its logo.
     */
    fun createChannel(context: Context, row: Row): Long? {
        val builder = Channel.Builder()
        builder.setType(TvContractCompat.Channels.TYPE_PREVIEW)
        builder.setDisplayName(row.title)
        builder.setInternalProviderId(row.key)
        val packageManager = context.packageManager
        // The leanback launch intent is preferred; if neither intent exists, the channel is
        // created without an app link.
        val intent = packageManager.getLeanbackLaunchIntentForPackage(context.packageName)
            ?: packageManager.getLaunchIntentForPackage(context.packageName)
        if (intent != null) {
            builder.setAppLinkIntentUri(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)))
        }
        // If the insert yields no URI, no id exists to write a logo for, so null is returned
        // before anything else happens.
        val uri = context.contentResolver.insert(
            TvContractCompat.Channels.CONTENT_URI, builder.build().toContentValues(),
        ) ?: return null
        val id = ContentUris.parseId(uri)
        // A fresh channel id has no logo yet; clear a remembered stamp from an
        // earlier life under the same id so the first write cannot be skipped.
        context.getSharedPreferences(PREFS, android.content.Context.MODE_PRIVATE)
            .edit().remove(logoKey(id)).apply()
        // The logo result is ignored: the channel id is returned even if the logo write failed,
        // and no stamp is left, so a later syncChannelLogo call retries.
        syncChannelLogo(context, id)
        return id
    }

    /**
     * For channel id 42 this gives "logo_version.42"; the stamp lives in the same preferences file
     * as the silent-approval claim.
     */
    fun logoKey(channelId: Long) = "logo_version.$channelId"

    /**
     * Writes the app icon as the channel's logo. A successful write is remembered per
     * channel id, so later calls return at once.
     */
    fun syncChannelLogo(context: Context, channelId: Long): Boolean {
        val preferences = context.getSharedPreferences(PREFS, android.content.Context.MODE_PRIVATE)
        // A stored 1 means a logo write succeeded for this id before; any other value, including
        // the default 0, means write again.
        if (preferences.getInt(logoKey(channelId), 0) == 1) return true
        return runCatching {
            // No drawable means false without a stamp, so the next call tries again.
            val drawable = context.getDrawable(R.mipmap.ic_launcher) ?: return@runCatching false
            val size = 256
            val pixels = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            try {
                drawable.setBounds(0, 0, size, size)
                drawable.draw(Canvas(pixels))
                var written = false
                try {
                    context.contentResolver
                        .openOutputStream(TvContract.buildChannelLogoUri(channelId))
                        .use { out ->
                            written = pixels.compress(Bitmap.CompressFormat.PNG, 100, out!!)
                            out.flush()
                        }
                } catch (e: SQLiteException) {
                    Log.i("ChannelLogoUtils", "Failed to store the logo to the system content provider.\n", e)
                } catch (e: IOException) {
                    Log.i("ChannelLogoUtils", "Failed to store the logo to the system content provider.\n", e)
                }
                // The stamp is written only when compress reported success; a logged SQLite or IO
                // failure leaves written false and the next call retries.
                if (written) preferences.edit().putInt(logoKey(channelId), 1).apply()
                written
            } finally {
                // Recycled in finally, so the 256 by 256 bitmap is freed on every path, including
                // the early false return and thrown errors.
                pixels.recycle()
            }
        }.getOrElse { e ->
            Log.w("LauncherRows", "channel logo update failed", e)
            false
        }
    }

    /**
     * Newest watch first, by the item's recency (when it was last played). Ties keep their input
     * order because the sort is stable.
     */
    fun byRecency(vararg groups: List<ContinueItem>): List<ContinueItem> =
        groups.flatMap { it }
            .sortedWith(compareByDescending<ContinueItem> { it.recency })

    /**
     * The kids rows' filter: without a MEGA connection, MEGA items (nodes with neither a playback
     * URI nor a seedbox remote) are left out, since they could not play.
     */
    fun kidsFilter(mega: Boolean): (ContinueItem) -> Boolean =
        { mega || it.node.playbackUri != null || it.node.remote != null }

    /** What artwork a card shows; blank URLs count as none. Landscape rows never fall back to a portrait. */
    fun artFor(row: Row, item: ContinueItem): String? {
        val url = if (row.landscape) item.backdropUrl ?: item.stillUrl else item.posterUrl
        return url?.takeUnless { it.isBlank() }
    }

    /**
     * The stable identity of what a card is for: the TMDB id when known, otherwise
     * the title for episodes and the media id for movies.
     */
    fun cardKey(item: ContinueItem): String =
        when {
            // Keys are shared across episodes: two episodes of one series with the same id both
            // give "tv:<id>", so syncCards keeps only the first of them. Without an id, episodes
            // fall back to the title and movies to the media id.
            item.isEpisode -> "tv:${item.tmdbId ?: item.title}"
            else -> "movie:${item.tmdbId ?: item.mediaId}"
        }

    /** Thrown from [syncCards] when [holdWrites] is observed mid-sync. */
    class Aborted : RuntimeException()

    /**
     * Reconciles the channel's cards with [items]: unchanged cards are left untouched,
     * changed ones updated, new ones inserted and cards for items that no longer
     * qualify deleted. The weight column encodes row order.
     *
     * Returns true when a portrait card had no prepared poster.
     */
    fun syncCards(
        context: Context,
        channelId: Long,
        row: Row,
        items: List<ContinueItem>,
        // Collects the names of the card files the written cards point at.
        published: HashSet<String>,
    ): Boolean {
        val resolver = context.contentResolver

        // Existing cards by key; cards without a key, or repeating one, are deleted.
        val existing = HashMap<String, PreviewProgram>()
        /**
         * Reads only the programs of this channel, through the provider's channel query parameter.
         */
        resolver.query(
            TvContractCompat.PreviewPrograms.CONTENT_URI.buildUpon()
                .appendQueryParameter("channel", channelId.toString())
                .build(),
            PreviewProgram.PROJECTION, null, null, null,
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                val program = PreviewProgram.fromCursor(cursor)
                val key = program.internalProviderId
                // The first program per key is kept for matching; programs with no key or a
                // repeated key are deleted right away.
                if (key != null && key !in existing) existing[key] = program
                else resolver.delete(
                    ContentUris.withAppendedId(
                        TvContractCompat.PreviewPrograms.CONTENT_URI,
                        program.id,
                    ), null, null,
                )
            }
        }

        var release = false
        val written = HashSet<String>()
        val keptItems = ArrayList<ContinueItem>()
        /**
         * Duplicate keys are dropped before the cap, keeping the first occurrence and the input
         * order, so up to CAP distinct items are considered.
         */
        for (item in items) if (written.add(cardKey(item))) keptItems += item
        keptItems.take(CAP).forEachIndexed { index, item ->
            if (holdWrites) throw Aborted()
            // An item without art is skipped but still uses its index, and its old card stays in
            // existing, so it is deleted as stale at the end.
            val art = artFor(row, item) ?: return@forEachIndexed

            // Removing the matched card leaves in existing only the cards that have no item this
            // time, which are deleted after the loop.
            val card = existing.remove(cardKey(item))
            val aspectRatio = if (row.landscape) TvContractCompat.PreviewPrograms.ASPECT_RATIO_16_9
                else TvContractCompat.PreviewPrograms.ASPECT_RATIO_MOVIE_POSTER

            // Drives the weight below: index 0 gets 20 and index 19 gets 1, and skipped items
            // leave gaps in the sequence.
            val distinct = index
            // Landscape rows get a composed card, portrait rows a cached poster.
            val preparedPoster = if (row.landscape) {
                landscapeCardUri(context, item)
            } else {
                try {
                    // Any exception from the poster cache is logged and treated as a missing
                    // poster, so one bad URL does not end the sync.
                    HomePosterCache.prepare(context.applicationContext, art)
                } catch (e: Exception) {
                    Log.w("HomePosters", "poster preparation failed", e)
                    null
                }
            }
            // Checked again because preparing art can take a while, and it comes before any
            // provider write for this card.
            if (holdWrites) throw Aborted()
            // Only portrait rows report a missing poster; a landscape card that fails to render
            // does not set this flag.
            if (!row.landscape && preparedPoster == null) release = true
            // A portrait card keeps its current art unless that is a card file that no longer exists.
            val posterFromProvider = if (row.landscape || card == null) null
                else card.posterArtUri
                    ?.takeIf { it.authority != "com.example.beam.homecards"
                        || HomeCardRenderer.savedFile(context, it) != null }
            // Priority is the freshly prepared art, then the card's current art, then the raw
            // artwork URL.
            val chosen = preparedPoster
                ?: posterFromProvider
                ?: Uri.parse(art)
            // Only art that resolves to a saved card file adds a name, so remote URLs never appear
            // in published.
            HomeCardRenderer.savedFile(context, chosen)?.let { published += it.name }

            val values = PreviewProgram.Builder()
            values.setChannelId(channelId)
            values.setWeight(CAP - distinct)
            // Matches the key used to index existing above, which is what lets the next sync find
            // this card again.
            values.setInternalProviderId(cardKey(item))

            values.setTitle(item.title)
            values.setPosterArtUri(chosen)
            values.setPosterArtAspectRatio(aspectRatio)
            // The extras written here are the ones accept reads back; renaming any of them on one
            // side alone breaks taps on cards.
            val intent = Intent(ACTION_OPEN)
                .setClass(context, MainActivity::class.java)
                .putExtra(EXTRA_MEDIA_ID, item.mediaId)
                .putExtra("com.example.beam.extra.DETAIL", row.detail)
                .putExtra("com.example.beam.extra.KIDS", row.kids)
                .addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP,
                )
            values.setIntentUri(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)))

            val brief = item.overview
            when {
                // A movie: description and, when it is a plain year, the release date.
                !item.isEpisode -> {
                    values.setType(TvContractCompat.PreviewPrograms.TYPE_MOVIE)
                    values.setShortDescription(brief)
                    // matches needs the whole string to be the pattern, so "2019" is written as
                    // the release date, while "2019–2021" and null give null.
                    values.setReleaseDate(item.year?.takeIf { it.matches(YEAR) })
                }
                // An episode on the detail surface: the card stands for the series.
                row.detail -> {
                    values.setType(TvContractCompat.PreviewPrograms.TYPE_TV_SERIES)
                    values.setShortDescription(null)
                }
                // An episode on the play surface: episode title and numbers.
                else -> {
                    values.setType(TvContractCompat.PreviewPrograms.TYPE_TV_EPISODE)
                    values.setShortDescription(brief)
                    values.setEpisodeTitle(item.episodeTitle)
                    // Season and episode numbers are set only when known.
                    item.seasonNumber?.let { values.setSeasonNumber(it) }
                    item.episodeNumber?.let { values.setEpisodeNumber(it) }
                }
            }

            if (item.hasProgress) {
                // Clamped to Int.MAX_VALUE, about 24.8 days, so a value of 3,000,000,000 ms is
                // stored as 2,147,483,647 rather than wrapping negative.
                values.setLastPlaybackPositionMillis(
                    item.resumeMs.coerceAtMost(Integer.MAX_VALUE.toLong()).toInt(),
                )
                values.setDurationMillis(
                    item.durationMs.coerceAtMost(Integer.MAX_VALUE.toLong()).toInt(),
                )
            }
            val value = values.build()

            if (card == null) {
                if (resolver.insert(
                        TvContractCompat.PreviewPrograms.CONTENT_URI, value.toContentValues(),
                    ) == null) {
                    // error throws IllegalStateException, which ends the whole sync, so later
                    // cards and the stale-card deletion are skipped.
                    error("card insert failed")
                }
            } else {
                // Only a card whose written columns differ is updated.
                val fresh = value.toContentValues()
                val stored = card.toContentValues()
                // Only the columns this build writes are compared, so extra columns stored by the
                // provider never trigger an update; deepEquals also compares array values by
                // content.
                if (fresh.keySet().any {
                        !Objects.deepEquals(
                            fresh.get(it), stored.get(it),
                        )
                    }) {
                    if (resolver.update(
                            ContentUris.withAppendedId(
                                TvContractCompat.PreviewPrograms.CONTENT_URI,
                                card.id,
                            ),
                            value.toContentValues(), null, null,
                        ) <= 0) {
                        // An update that affects no rows is treated as a failure and ends the sync
                        // like a failed insert.
                        error("card update failed")
                    }
                }
            }
        }

        // Cards left over belong to items that are no longer in the row.
        existing.values.forEach { stale ->
            resolver.delete(
                ContentUris.withAppendedId(
                    TvContractCompat.PreviewPrograms.CONTENT_URI,
                    stale.id,
                ), null, null,
            )
        }

        return release
    }

    /**
     * The composed 16:9 card for a landscape entry. The file name is a hash of
     * everything drawn, so a card with unchanged inputs reuses its file.
     */
    private fun landscapeCardUri(context: Context, item: ContinueItem): Uri? {
        // Falls back from backdrop to still to poster; an item with none of these gets no card
        // file.
        val backdrop = item.backdropUrl ?: item.stillUrl ?: item.posterUrl ?: return null
        val logoUrl = item.tmdbId?.let {
            TitleLogoRepository.cached(it, context, !item.isEpisode).firstOrNull()
        }
        // The " · Up next" suffix is removed from the caption before drawing.
        val caption = item.subtitle?.removeSuffix(" \u00b7 Up next")
        val title = item.title
        val line = if (item.isEpisode) {
            item.episodeTitle ?: title
        } else {
            // For a movie, a year of "2019" and a null quality give "2019"; when both are missing,
            // the empty join becomes null.
            listOfNotNull(item.year, item.quality).joinToString(" \u00b7 ").takeUnless { it.isBlank() }
        }
        // Everything drawn goes into the joined string, so changing any one input changes the hash
        // and thus the file name.
        val inputs = listOf("2", backdrop, logoUrl.orEmpty(), title, caption.orEmpty(), line.orEmpty())
            .joinToString("\u001f")
        // SHA-1 renders as 40 lowercase hex characters, which become the file name.
        val name = MessageDigest.getInstance("SHA-1")
            .digest(inputs.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
        val dir = HomeCardRenderer.dir(context)
        // A matching full card returns before any bitmap is loaded.
        File(dir, "$name.jpg").takeIf { it.isFile }?.let { return HomeCardRenderer.uriFor(it.name) }
        val logo = logoUrl?.let { url ->
            HomeCardRenderer.load(context, url, 496, 198)?.let { bitmap -> LogoLightener.lighten(bitmap) ?: bitmap }
        }
        // A card whose logo failed to load is stored under its own name.
        val target = File(dir, if (logoUrl != null && logo == null) "${name}t.jpg" else "$name.jpg")
        // A card without a logo from an earlier sync is reused here if the logo fails again.
        if (target.isFile) return HomeCardRenderer.uriFor(target.name)
        // If the backdrop cannot be loaded, there is no card, and the caller gets null.
        val backdropBitmap = HomeCardRenderer.load(context, backdrop, 1280, 720) ?: return null
        val card = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888)
        try {
            HomeCardRenderer.draw(Canvas(card), backdropBitmap, logo, item.title, caption, line)
            dir.mkdirs()
            // Written to a temporary file and renamed, so a partial file is never published.
            val tmp = File(dir, target.name + ".tmp")
            FileOutputStream(tmp).use { card.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            // If the rename fails, the temporary file is removed and null is returned; the finally
            // block still recycles the card bitmap.
            if (!tmp.renameTo(target)) {
                tmp.delete()
                return null
            }
        } finally {
            card.recycle()
        }
        return HomeCardRenderer.uriFor(target.name)
    }

    /**
     * Whole-string match of four digits, used to decide whether a movie's year is written as its
     * release date.
     */
    @JvmField
    val YEAR = Regex("\\d{4}")

    /**
     * Limits a row to 20 distinct cards and is also the weight given to the first card.
     */
    private const val CAP = 20
}
