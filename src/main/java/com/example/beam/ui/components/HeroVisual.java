/*
 * Marker interface shared by the hero visual variants; it declares no members.
 */
package com.example.beam.ui.components;

public interface HeroVisual {
}
