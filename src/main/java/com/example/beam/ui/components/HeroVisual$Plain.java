/*
 * Hero visual variant with no data, exposed as one shared INSTANCE.
 */
package com.example.beam.ui.components;

public final class HeroVisual$Plain implements HeroVisual {
    public static final HeroVisual$Plain INSTANCE = new HeroVisual$Plain();
}
