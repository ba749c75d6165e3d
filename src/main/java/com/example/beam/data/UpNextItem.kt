/*
 * An Up Next row is a continue-watching row whose isUpNext is set; the name stays for the screens
 * that speak of Up Next items.
 */
package com.example.beam.data

typealias UpNextItem = ContinueItem
