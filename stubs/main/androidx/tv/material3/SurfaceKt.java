/*
 * Stand-in for androidx.tv:tv-material3 (no registry here serves it): the class under which
 * lowered callers call the clickable Surface with the composer passed by hand. Forwards to
 * Surface in TvSurface.kt.
 */
package androidx.tv.material3;

import androidx.compose.foundation.interaction.MutableInteractionSource;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

public final class SurfaceKt {
    private SurfaceKt() {
    }

    /** Surface's parameters in order (tonal elevation in dp), then composer, changed flags and default mask. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void Surface_05tvjtU(Function0 onClick, Modifier modifier, Function0 onLongClick, boolean enabled,
            float tonalElevation, ClickableSurfaceShape shape, ClickableSurfaceColors colors,
            ClickableSurfaceScale scale, ClickableSurfaceBorder border, ClickableSurfaceGlow glow,
            MutableInteractionSource interactionSource, Function3 content, Composer composer, int changed,
            int changed1, int defaults) {
        TvSurfaceKt.Surface(onClick, modifier, onLongClick, enabled, tonalElevation, shape, colors, scale, border,
                glow, interactionSource, content, composer, changed, changed1, defaults);
    }
}
