/*
 * Brings the launcher channels in line with the given row items under the LauncherRows lock:
 * unknown channels are deleted, missing ones created, and each kept channel's logo and cards
 * synced; null items (rows turned off) remove every channel. It returns true when a sync step or
 * an error calls for another attempt, and false otherwise, including after holdWrites aborts the
 * loop.
 */
package com.example.beam

import android.content.Context
import android.media.tv.TvContract
import android.util.Log
import com.example.beam.data.ContinueItem
import com.example.beam.data.HomeCardRenderer
import com.example.beam.data.LauncherRows
import kotlinx.coroutines.flow.update

suspend fun publishRows(
    context: Context,
    rowItems: Map<LauncherRows.Row, List<ContinueItem>>?
): Boolean = synchronized(LauncherRows) {
    try {
        val resolver = context.contentResolver
        val own = LauncherRows.ownChannels(context)

        // Remove our channels whose key matches no known row.
        own.filterKeys { key -> LauncherRows.Row.entries.none { it.key == key } }
            .values.forEach { ch ->
                resolver.delete(TvContract.buildChannelUri(ch.id), null, null)
            }

        // Filled by syncCards and then passed to HomeCardRenderer.prune.
        val live = HashSet<String>()
        var retry = false
        for (row in LauncherRows.Row.entries) {
            // Stop as soon as writes are put on hold.
            if (LauncherRows.holdWrites) throw LauncherRows.Aborted()
            val items = rowItems?.get(row)
            val existing = own[row.key]
            // A row absent from the map loses its channel, while an empty list keeps an existing
            // channel.
            if (items == null) {
                // No items for this row: ensure no channel.
                existing?.let { resolver.delete(TvContract.buildChannelUri(it.id), null, null) }
                continue
            }
            // A new channel is created only if at least one item has art for this row.
            if (existing == null &&
                (items.isEmpty() || items.none { LauncherRows.artFor(row, it) != null })
            ) continue
            val channelId: Long
            if (existing != null) {
                channelId = existing.id
            } else {
                val created = LauncherRows.createChannel(context, row) ?: continue
                // When claimSilentApproval succeeds, browsable is requested at once; otherwise the
                // new id is queued in pendingApprovals.
                if (LauncherRows.claimSilentApproval(context)) {
                    runCatching { TvContract.requestChannelBrowsable(context, created) }
                } else {
                    LauncherRows.pendingApprovals.update { it + created }
                }
                channelId = created
            }
            if (!LauncherRows.syncChannelLogo(context, channelId)) retry = true
            if (LauncherRows.syncCards(context, channelId, row, items, live)) retry = true
        }

        HomeCardRenderer.prune(context, live)
        retry
    } catch (_: LauncherRows.Aborted) {
        false
    } catch (e: Exception) {
        Log.w("LauncherRows", "publish failed", e)
        true
    }
}
