/*
 * Hands a media URL to a chosen external player app. The check, the refresh and the stream
 * preparation run on the IO dispatcher, while the state writes and the launch happen back on the
 * calling context. The task records the pending item and player package in caller-owned Compose
 * state before it launches. It then sends an ACTION_VIEW intent through the activity result
 * launcher, so the outcome comes back through that launcher's callback. Callers must run execute
 * inside a coroutine.
 */
package com.example.beam

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState
import com.example.beam.data.DriveAvailability
import com.example.beam.data.ExternalPlayer
import com.example.beam.data.PlayerApp
import com.example.beam.data.SeedboxManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ExternalPlaybackTask(
    private val url: String,
    private val context: Context,
    private val mediaId: String?,
    private val player: PlayerApp,
    private val externalPlayerLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val title: String?,
    private val pendingExternalId: MutableState<String?>,
    private val pendingExternalPkg: MutableState<String?>,
) {
    suspend fun execute() {
        // Local files are checked first; if one can't be played, drive
        // availability is refreshed and nothing is launched.
        val isLocalContent = url.startsWith("file://") || url.startsWith("content://")
        if (isLocalContent) {
            val playable = withContext(Dispatchers.IO) {
                PlayableCheckAction(context, url).invoke()
            }
            if (!playable) {
                DriveAvailability.refresh(context)
                return
            }
        }

        // Prepare the stream before handoff: the local stream on port 8080,
        // or the seedbox engine behind the URL's port.
        if (url.startsWith("http://127.0.0.1:8080")) {
            withContext(Dispatchers.IO) { BufferProfileTask(context).invoke() }
        } else {
            val port = runCatching { Uri.parse(url).port }.getOrDefault(-1)
            // When forPort returns null, no engine is prepared, but the pending state is still set
            // and the player is still launched.
            SeedboxManager.forPort(port)?.let { box ->
                withContext(Dispatchers.IO) {
                    EnsureBufferProfileAction(box, context).invoke()
                }
            }
        }
        // Remember the handed-off item and player so the result can be matched.
        pendingExternalId.value = mediaId
        pendingExternalPkg.value = player.component.packageName
        val intent = Intent(Intent.ACTION_VIEW).apply {
            // The intent carries the handoff URI derived from the URL, not the raw URL, with a
            // generic video MIME type. The read-grant flag lets the target app open it when it is
            // a content URI.
            setDataAndType(ExternalPlayer.handoffUri(context, url), "video/*")
            // An explicit component sends the intent straight to the picked app, so no chooser
            // appears.
            setComponent(player.component)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            title?.let { putExtra("title", it) }
            // MX-convention players are asked to return the playback result.
            if (player.component.packageName in ExternalPlayer.MX_CONVENTION) {
                putExtra("return_result", true)
            }
        }
        // The launch happens only after every suspend step finishes, so an early return for an
        // unplayable local file means nothing is launched and the pending state is left unchanged.
        externalPlayerLauncher.launch(intent)
    }
}
