/*
 * Fixed hero layout measurements as plain floats. HeroLogoScale uses LogoWidth/TextWidth and
 * LogoBoostMinHeight/LogoHeight only as ratios, so only their proportions matter there.
 */
package com.example.beam.ui.components;

public abstract class HeroLayout {
    public static final float ActionsHeight = 36;
    public static final float BarInset = 16;
    public static final float Bottom = 6;
    public static final float FooterReserved = 58;
    public static final float Side = 48;
    public static final float LogoBoostMinHeight = 64;
    public static final float LogoHeight = 78;
    public static final float LogoWidth = 400;
    public static final float TextWidth = 520;
    public static final float Top = 58;
}
