/*
 * Builds the player screen as a function from a Context to a FrameLayout. It creates a
 * ConfiguredPlayerView that drives exoPlayer through a PlayerControllerAdapter, then adds a stats
 * overlay, an optional content-advisory panel, and the controller-visibility, key and focus
 * handlers. That view goes into a PlayerContainer along with an optional Up Next card and the
 * PauseSaver root, which is added last so it draws on top. The atomic references and Compose
 * MutableStates passed in are shared with the other components: advisoryArm receives the
 * AdvisoryArmer, and upNext receives the card and its text views.
 */
package com.example.beam.ui.components

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.SystemClock
import android.text.TextUtils
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.media3.exoplayer.ExoPlayer
import com.example.beam.R
import kotlin.jvm.internal.Ref

/**
 * Holds every dependency from construction, so each call to invoke builds a new view tree with new
 * listeners, all bound to the same exoPlayer and the same shared state objects.
 */
internal class PlayerViewFactory(
    private val context: android.content.Context,
    private val exoPlayer: ExoPlayer,
    private val bareTitle: String?,
    private val title: String?,
    private val fileName: String?,
    private val dvBaseLayerActive: java.util.concurrent.atomic.AtomicReference<Any?>,
    private val modeSwitched: java.util.concurrent.atomic.AtomicBoolean,
    private val upNext: com.example.beam.ui.components.UpNextCardState,
    private val activity: android.app.Activity?,
    private val settleCancel: java.util.concurrent.atomic.AtomicReference<(() -> Unit)?>,
    private val startupHandled: java.util.concurrent.atomic.AtomicBoolean,
    private val mediaId: String?,
    private val exitPopCancel: java.util.concurrent.atomic.AtomicReference<(() -> Unit)?>,
    private val onPlaybackEnded: (() -> Unit)?,
    private val advisory: com.example.beam.data.ContentAdvisory?,
    private val videoUrl: String,
    private val advisoryArm: java.util.concurrent.atomic.AtomicReference<Any?>,
    private val canSkipNext: Boolean,
    private val canSkipPrevious: Boolean,
    private val onPlayNext: () -> Unit,
    private val onPlayPrevious: () -> Unit,
    private val streamBytes: java.util.concurrent.atomic.AtomicLong,
    private val engineHeapBytes: java.util.concurrent.atomic.AtomicLong,
    private val engineHandleBytes: java.util.concurrent.atomic.AtomicLong,
    private val playerHandleBytes: java.util.concurrent.atomic.AtomicLong,
    private val sourceSpeedBps: java.util.concurrent.atomic.AtomicLong,
    private val showLoadingOverlay: Boolean,
    private val infoOverlayEnabled: Boolean,
    private val controlsVisible: MutableState<Boolean>,
    private val stopLifecycle: Lifecycle,
    private val playbackStarted: MutableState<Boolean>,
    private val upNextLabel: String?
) : (android.content.Context) -> FrameLayout {

    override fun invoke(ctx: android.content.Context): FrameLayout {
                // Every view built below is created from this themed context, including the
                // ConfiguredPlayerView, so the player-controls theme overlay applies to all of
                // them.
                val themedCtx = ContextThemeWrapper(context, R.style.ThemeOverlay_Beam_PlayerControls)
                // Ref.BooleanRef is a mutable box passed by reference, so every holder of the same
                // box sees the same flag; both boxes start false.
                val autoSkipped = Ref.BooleanRef()
                val exitConfirmed = Ref.BooleanRef()
                val pv = ConfiguredPlayerView(
                    context = themedCtx,
                    exitConfirmed = exitConfirmed,
                    modeSwitched = modeSwitched,
                    upNext = upNext,
                    activity = activity,
                    settleCancel = settleCancel,
                    startupHandled = startupHandled,
                    exoPlayer = exoPlayer,
                    appContext = context,
                    mediaId = mediaId,
                    exitPopCancel = exitPopCancel,
                    onPlaybackEnded = onPlaybackEnded,
                    autoSkipped = autoSkipped
                ).apply {
                    // Controller is not shown automatically
                    setControllerAutoShow(false)
                    // The controller acts on the view's player property, so its buttons go through
                    // this adapter with the skip flags and the next/previous callbacks rather than
                    // straight to exoPlayer.
                    player = PlayerControllerAdapter(
                        player = exoPlayer,
                        canSkipNext = canSkipNext,
                        canSkipPrevious = canSkipPrevious,
                        upNext = upNext,
                        onPlayNext = onPlayNext,
                        onPlayPrevious = onPlayPrevious
                    )
                    useController = true
                    // The controller hides after 3000 ms (3 s) without input; with auto-show off,
                    // it appears only when something asks for it.
                    controllerShowTimeoutMs = 3000
                    isFocusable = true
                    isFocusableInTouchMode = true
                    // Keeps the display awake while this view is attached and visible.
                    keepScreenOn = true
                    // Enable subtitle/caption track selection button
                    setShowSubtitleButton(true)
                    // Request focus
                    requestFocus()

                    // Pause playback when the player view leaves the window.
                    addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                        override fun onViewAttachedToWindow(v: View) {}
                        // Pausing here goes through the adapter set as player; attaching does
                        // nothing, so playback is not resumed when the view returns to a window.
                        override fun onViewDetachedFromWindow(v: View) {
                            player?.pause()
                        }
                    })

                    // Style custom rewind/fast-forward seek-interval indicators:
                    // remove the background tint and make them glow on focus
                    arrayOf(R.id.exo_rew_with_amount, R.id.exo_ffwd_with_amount).forEach { id ->
                        findViewById<TextView>(id)?.apply {
                            // With the tint cleared, the background drawable shows its own colours
                            // instead of a theme tint.
                            backgroundTintList = null  // remove background tint
                            // The unfocused background is captured once, so losing focus restores
                            // exactly the drawable the layout supplied.
                            val originalBg = background
                            val glowDrawable = GradientDrawable().apply {
                                shape = GradientDrawable.OVAL
                                setColor(0xFF7EA6FF.toInt())
                            }
                            // The whole background is swapped rather than tinted: focus shows the
                            // oval glow, and blur returns to originalBg.
                            setOnFocusChangeListener { _, hasFocus ->
                                background = if (hasFocus) glowDrawable else originalBg
                            }
                        }
                    }

                    // ── Top-left stats overlay (hidden by default) ──
                    val infoOverlay = TextView(themedCtx).apply {
                        setTextColor(Color.WHITE)
                        setBackgroundColor(0xCC000000.toInt())
                        alpha = 0.75f
                        typeface = android.graphics.Typeface.MONOSPACE
                        // Converts 12 dp to pixels; for example, a density of 2.0 gives 24 px, and
                        // toInt truncates any fraction.
                        val dp12 = (12 * resources.displayMetrics.density).toInt()
                        setPadding(dp12, dp12, dp12, dp12)
                        textSize = 13f
                        setLineSpacing(0f, 1.2f)
                        isFocusable = false
                        isClickable = false
                        // Starts GONE; ControllerVisibilityHandler receives this view and
                        // infoOverlayEnabled and decides when it shows.
                        visibility = View.GONE
                    }
                    // Added as a child of the player view itself, so it lies over the video in the
                    // top-left corner with a 24 dp margin.
                    addView(infoOverlay, FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        gravity = Gravity.TOP or Gravity.START
                        val m = (24 * resources.displayMetrics.density).toInt()
                        setMargins(m, m, m, m)
                    })

                    // ── Top-right content-advisory panel ──
                    // One row per advisory entry; no panel at all when there are none.
                    // Not focusable or clickable, so it never takes D-pad focus or a click.
                    val advisoryRows = advisory?.rows().orEmpty()
                    // advisoryView stays null when there are no rows, and that nullable value is
                    // what AdvisoryArmer and ControllerVisibilityHandler receive.
                    val advisoryView: LinearLayout? = if (advisoryRows.isEmpty()) null else
                        LinearLayout(themedCtx).apply {
                            orientation = LinearLayout.VERTICAL
                            gravity = Gravity.END
                            visibility = View.GONE
                            // The panel starts GONE and fully transparent, and each row below also
                            // starts transparent and 5 dp lower, so showing it needs an explicit
                            // fade or slide by whoever reveals it.
                            alpha = 0f
                            isFocusable = false
                            isClickable = false
                            val d = resources.displayMetrics.density
                            val eyebrow = TextView(themedCtx).apply {
                                text = "CONTENT ADVISORY"
                                setTextColor(0x73FFFFFF)
                                textSize = 11f
                                letterSpacing = 0.2f
                                typeface = android.graphics.Typeface.create("sans-serif-medium", android.graphics.Typeface.NORMAL)
                                setPadding(0, 0, 0, (9 * d).toInt())
                                setShadowLayer(3f * d, 0f, 1f * d, 0xB3000000.toInt())
                            }
                            addView(eyebrow)
                            // The label column is fixed at 76 dp wide, so the labels line up
                            // across rows whatever the category text length.
                            val labelW = (76 * d).toInt()
                            val rowPad = (4 * d).toInt()
                            // Each row is destructured into category and label, so the items
                            // returned by rows() must provide two components.
                            advisoryRows.forEach { (category, label) ->
                                val rowView = LinearLayout(themedCtx).apply {
                                    orientation = LinearLayout.HORIZONTAL
                                    setPadding(0, rowPad, 0, rowPad)
                                    alpha = 0f
                                    translationY = 5f * d
                                    // The tag lets the rows be found by tag later, separately from
                                    // the eyebrow text view.
                                    tag = "beam_advisory_row"
                                }
                                rowView.addView(TextView(themedCtx).apply {
                                    text = category
                                    setTextColor(0xE6FFFFFF.toInt())
                                    textSize = 15f
                                    typeface = android.graphics.Typeface.create("sans-serif-medium", android.graphics.Typeface.NORMAL)
                                    setShadowLayer(3f * d, 0f, 1f * d, 0xB3000000.toInt())
                                })
                                rowView.addView(TextView(themedCtx).apply {
                                    text = label
                                    setTextColor(0x8CFFFFFF.toInt())
                                    textSize = 15f
                                    layoutParams = LinearLayout.LayoutParams(labelW, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                                        leftMargin = (11 * d).toInt()
                                    }
                                    setShadowLayer(3f * d, 0f, 1f * d, 0xB3000000.toInt())
                                })
                                addView(rowView)
                            }
                        }
                    if (advisoryView != null) {
                        addView(advisoryView, FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            gravity = Gravity.TOP or Gravity.END
                            // The panel sits in the top-right corner with a 48 dp margin on every
                            // side.
                            val m = (48 * resources.displayMetrics.density).toInt()
                            setMargins(m, m, m, m)
                        })
                    }

                    // ── Stats overlay updater ──
                    val name = title?.takeIf { it.isNotBlank() } ?: videoUrl.substringAfterLast('/').substringBefore('?').let {
                        try { java.net.URLDecoder.decode(it, "UTF-8") } catch (_: Throwable) { it }
                    }
                    // Read once when the view is built, so a later settings change does not reach
                    // the overlay until the view is built again.
                    val tunneledOn = com.example.beam.data.SettingsStore.isTunneledPlaybackEnabled(this@PlayerViewFactory.context)
                    // Bound to the main looper, so work posted through it runs on the UI thread,
                    // where the overlay TextView may be updated.
                    val handler = android.os.Handler(android.os.Looper.getMainLooper())
                    val rateMeter = Ref.LongRef()   // previous streamBytes reading, for speed
                    val rateClock = Ref.LongRef()   // previous reading's timestamp
                    // rateClock starts at the build time, so the first refresh measures a real
                    // interval; rateMeter starts at 0, so the first byte delta counts everything
                    // streamed up to then. Each refresh then stores the current reading and time
                    // for the next one.
                    rateClock.element = SystemClock.elapsedRealtime()

                    // Refreshes the stats overlay text.
                    val refreshInfo: () -> Unit = {
                        infoOverlay.text = buildPlayerSourceInfo(
                            player = exoPlayer,
                            activity = activity,
                            streamBytes = streamBytes.get(),
                            prevStreamBytes = rateMeter.element,
                            prevStreamElapsedMs = rateClock.element,
                            engineHeapBytes = engineHeapBytes.get(),
                            engineHandleBytes = engineHandleBytes.get(),
                            playerHandleBytes = playerHandleBytes.get(),
                            streamBps = sourceSpeedBps.get(),
                            name = name,
                            tunneled = tunneledOn,
                            dvBaseLayerActive = dvBaseLayerActive.get()
                        )
                        rateMeter.element = streamBytes.get()
                        rateClock.element = SystemClock.elapsedRealtime()
                    }

                    // ── Content-advisory observer ──
                    // Stored in advisoryArm, also when there is no panel to show.
                    val advisoryShown = Ref.BooleanRef()
                    // Built even when advisoryView is null. The same advisoryShown box is also
                    // passed to PlayerControlsVisibilityListener as advisoryStartPending, so both read
                    // and write one flag.
                    val advisoryObserver = AdvisoryArmer(
                        playerView = this,
                        showLoadingOverlay = showLoadingOverlay,
                        panel = advisoryView,
                        showAtStartPending = advisoryShown
                    )
                    // Replaces any observer that advisoryArm held before, making this view's
                    // AdvisoryArmer the one that other holders of the reference reach.
                    advisoryArm.set(advisoryObserver)

                    // Show/hide the stats overlay and related views with controller visibility
                    setControllerVisibilityListener(
                        PlayerControlsVisibilityListener(
                            playerView = this,
                            name = name,
                            infoOverlayEnabled = infoOverlayEnabled,
                            infoOverlay = infoOverlay,
                            handler = handler,
                            refreshInfo = refreshInfo,
                            upNext = upNext,
                            advisoryStartPending = advisoryShown,
                            advisoryArm = advisoryArm,
                            advisoryView = advisoryView,
                            controlsVisible = controlsVisible,
                            exoPlayer = exoPlayer,
                            dvBaseLayerActive = dvBaseLayerActive,
                        )
                    )

                    // The player view and the time bar each get their own KeyHandler, bound to the
                    // view that receives the keys.
                    setOnKeyListener(PlayerViewKeyListener(this))

                    // Set seek increment to 15s for key presses on the time bar
                    val timeBarForKeys = findViewById<androidx.media3.ui.DefaultTimeBar>(R.id.exo_progress)
                    // Each key step on the time bar seeks 15,000 ms (15 s); both calls are skipped
                    // when the layout has no exo_progress view.
                    timeBarForKeys?.setKeyTimeIncrement(15_000L)

                    // Key handling on the time bar
                    timeBarForKeys?.setOnKeyListener(TimeBarKeyListener(timeBarForKeys))
                }
                // Title shown in the pause overlay: bareTitle, then title, then the file name.
                val windowTitle = bareTitle?.takeIf { it.isNotBlank() }
                    ?: title?.takeIf { it.isNotBlank() }
                    ?: fileName.orEmpty()
                // Suffix of `title` beyond `bareTitle` (e.g. an episode reference such as "S01E05"),
                // without a leading "·" or surrounding parentheses. Empty string when there is none.
                val fullTitle = title?.trim().orEmpty()
                val bareForDiff = bareTitle?.trim().orEmpty()
                // Requires a non-empty bareTitle and a strictly longer title that starts with it.
                // Example: bareTitle "Show" with title "Show · (S01E05)" leaves " · (S01E05)",
                // then "· (S01E05)", then "(S01E05)", and finally "S01E05". Parentheses are
                // stripped only when both are present.
                val episodeReference = if (bareForDiff.isNotEmpty() && fullTitle.length > bareForDiff.length && fullTitle.startsWith(bareForDiff)) {
                    fullTitle.substring(bareForDiff.length).trim().removePrefix("·").trim().let {
                        if (it.length >= 2 && it.startsWith("(") && it.endsWith(")")) it.substring(1, it.length - 1) else it
                    }
                } else ""
                // ── Pause Saver overlay ───────────────────────
                // Its root is added above the PlayerView.
                val pauseSaver = PauseSaver(
                    /* context = */ themedCtx,
                    /* playerView = */ pv,
                    /* exoPlayer = */ exoPlayer,
                    /* windowTitle = */ windowTitle,
                    /* episodeReference = */ episodeReference,
                    /* fileName = */ fileName,
                    /* dvBaseLayerActive = */ dvBaseLayerActive,
                    /* canEngage = */ {
                        exitPopCancel.get() == null &&
                            upNext.card?.visibility != View.VISIBLE &&
                            stopLifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) &&
                            playbackStarted.value
                    }
                )
                // PauseSaver evaluates canEngage whenever it checks the lambda, and engages only
                // when no exit pop is pending, the Up Next card is not visible, the lifecycle is
                // at least STARTED, and playback has started. This container also receives
                // exitPopCancel and the pauseSaver.
                val exitPopHost = PauseKeyFrameLayout(
                    wrapper = themedCtx,
                    exitPopCancel = exitPopCancel,
                    pauseSaver = pauseSaver
                )
                // The player view is added first, so the Up Next card and the PauseSaver root
                // added later draw above it.
                exitPopHost.addView(pv, FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                ))
                // ── Bottom-right Up Next card ──
                upNextLabel?.let { label ->
                    upNext.focusFallback = pv
                    // The Up Next card exists only when upNextLabel is non-null. The upNext state
                    // receives pv as its focusFallback and, below, the title, label, countdown and
                    // card, so code that drives the countdown works through these references.
                    val density = themedCtx.resources.displayMetrics.density
                    val cardBg = upNextCardBackground(density, false)
                    // Both backgrounds are built once and swapped on focus change, rather than
                    // creating a drawable on every change.
                    val cardBgFocused = upNextCardBackground(density, true)
                    val card = LinearLayout(themedCtx).apply {
                        orientation = LinearLayout.VERTICAL
                        background = cardBg
                        setOnFocusChangeListener { _, hasFocus ->
                            background = if (hasFocus) cardBgFocused else cardBg
                        }
                        val padH = (20 * density).toInt()
                        val padV = (14 * density).toInt()
                        setPadding(padH, padV, padH, padV)
                        isFocusable = true
                        isFocusableInTouchMode = true
                        // The card starts GONE; because canEngage checks its visibility,
                        // PauseSaver cannot engage while the card is showing.
                        visibility = View.GONE
                    }
                    val titleView = TextView(themedCtx).apply {
                        text = "Up Next · $label"
                        setTextColor(Color.WHITE)
                        textSize = 15f
                        setTypeface(typeface, Typeface.BOLD)
                        maxLines = 1
                        ellipsize = TextUtils.TruncateAt.END
                        // Limited to one line at most 460 dp wide, so a long label is cut with an
                        // end ellipsis rather than widening the card.
                        maxWidth = (460 * density).toInt()
                    }
                    card.addView(titleView)
                    upNext.title = titleView
                    upNext.label = label
                    val countdownView = TextView(themedCtx).apply {
                        setTextColor(0xFFE0E0E0.toInt())
                        textSize = 13f
                        setPadding(0, (density * 4).toInt(), 0, 0)
                    }
                    card.addView(countdownView)
                    upNext.countdown = countdownView
                    // The card's key listener gets the upNext state, the card, the player view,
                    // onPlayNext and exoPlayer, so key presses on the card can act on playback
                    // directly.
                    card.setOnKeyListener(UpNextCardKeyListener(upNext, card, pv, onPlayNext, exoPlayer))
                    // A card created in code has no id, and the nextFocusUpId and nextFocusDownId
                    // links below need one.
                    card.id = View.generateViewId()
                    // Link D-pad focus between the time bar and the card
                    pv.findViewById<View>(R.id.exo_progress)?.let { progress ->
                        progress.nextFocusUpId = card.id
                        // Links focus both ways: Up on the time bar moves to the card, and Down on
                        // the card returns to the time bar. No link is made when the layout lacks
                        // exo_progress.
                        card.nextFocusDownId = progress.id
                    }
                    // Set only after the card is fully built, since canEngage and other users of
                    // upNext read this reference.
                    upNext.card = card
                    exitPopHost.addView(card, FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        gravity = Gravity.BOTTOM or Gravity.END
                        // The card sits in the bottom-right corner with a 32 dp margin, inside the
                        // container rather than the player view.
                        val m = (32 * exitPopHost.resources.displayMetrics.density).toInt()
                        setMargins(m, m, m, m)
                    })
                }
                // add the existing container
                val lp = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                // Added last, so the PauseSaver root covers both the player view and the Up Next
                // card.
                exitPopHost.addView(pauseSaver.root, lp)
                return exitPopHost
    }

}
