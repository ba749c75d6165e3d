/*
 * Navigation options shared by the drive setup callbacks.
 */
package com.example.beam

import androidx.navigation.NavOptions
import androidx.navigation.navOptions

object AppNavigationLambdas {
    /** Opening a chosen drive's folders replaces the drive chooser, so Back leaves the setup. */
    val driveFoldersNavOptions: NavOptions = navOptions { popUpTo("drive_chooser") { inclusive = true } }
}
