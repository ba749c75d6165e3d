/*
 * Empty abstract class with no fields, methods or constructors declared.
 */
package com.example.beam.data;

public abstract class DirectStorage$$ExternalSyntheticApiModelOutline0 {}
