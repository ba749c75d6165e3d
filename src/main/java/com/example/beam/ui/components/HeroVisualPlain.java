/*
 * Hero visual variant with no data, exposed as one shared INSTANCE.
 */
package com.example.beam.ui.components;

public final class HeroVisualPlain implements HeroVisual {
    public static final HeroVisualPlain INSTANCE = new HeroVisualPlain();
}
