/*
 * Link mode: the local library comes from another Beam on the LAN (Settings' link_player_mode).
 */
package com.example.beam

/** Whether link mode is on. */
typealias LinkMode = Boolean
