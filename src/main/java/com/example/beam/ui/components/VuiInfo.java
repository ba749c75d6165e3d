/*
 * Holder for video parameters; primaries and transfer start at -1.
 */
package com.example.beam.ui.components;

public final class VuiInfo {
    public int primaries = -1;
    public int transfer = -1;
    public boolean fullRange;
    public float fps;
}
