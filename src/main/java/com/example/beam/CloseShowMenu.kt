/*
 * Closes the show menu that AppNavigation draws while showMenuTarget holds a show: clears the
 * target and the open-detail action that the menu was opened with.
 */
package com.example.beam

import androidx.compose.runtime.MutableState

@Suppress("UNCHECKED_CAST")
fun closeShowMenu(showMenuTarget: MutableState<*>, showMenuOnDetail: MutableState<*>) {
    (showMenuTarget as MutableState<Any?>).value = null
    (showMenuOnDetail as MutableState<Any?>).value = null
}
