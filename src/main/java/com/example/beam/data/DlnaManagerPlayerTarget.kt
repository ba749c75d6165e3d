/*
 * Lists the possible player targets, with NONE meaning no target.
 */
package com.example.beam.data

enum class DlnaManagerPlayerTarget { NONE, MEGA, BOX }
