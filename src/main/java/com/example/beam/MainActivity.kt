/*
 * Hosts the app's single Compose UI. On creation it may start the media server, passes the launch
 * intent to LauncherRows, then builds one MegaRepository and one TmdbRepository and hands both to
 * AppNavigation inside AppTheme. Each resume reapplies the saved refresh rate, and intents that
 * arrive later reach LauncherRows through onNewIntent.
 */
package com.example.beam

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.example.beam.data.DlnaService
import com.example.beam.data.LauncherRows
import com.example.beam.data.License
import com.example.beam.data.MegaRepository
import com.example.beam.data.SettingsStore
import com.example.beam.data.TmdbRepository
import com.example.beam.ui.theme.AppTheme

class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Start the DLNA media server service as soon as the activity
        // comes up, but only if the licence is not blocked and the user
        // has enabled a server in Settings. A failed start is ignored.
        if (!License.evaluate(this).blocked &&
            SettingsStore.isAnyServerEnabled(this)) {
            // runCatching swallows any exception thrown by start, so onCreate always goes on to
            // set the content.
            runCatching { DlnaService.start(this) }
        }

        // Hand the launch intent to LauncherRows. Only on a fresh start
        // (savedInstanceState == null), not when the activity is restored.
        if (savedInstanceState == null) LauncherRows.accept(intent)
        // Both repositories are created on every onCreate, so a recreated activity gets new
        // instances rather than the earlier ones.
        val repo = MegaRepository(this)
        // App-wide TMDB repository, built once at the activity scope.
        val tmdb = TmdbRepository { applicationContext }
        setContent {
            AppTheme {
                AppNavigation(
                    repo = repo,
                    tmdb = tmdb,
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-apply the persisted screen refresh rate to the window every
        // time the activity comes to the foreground.
        SettingsStore.applyAppRefreshRate(
            this,
            SettingsStore.getAppRefreshRate(this),
        )
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // An intent delivered while the activity is already running goes
        // to LauncherRows as well.
        com.example.beam.data.LauncherRows.accept(intent)
    }
}
