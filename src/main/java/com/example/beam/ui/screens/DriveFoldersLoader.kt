/*
 * Sets the loading flag, lists the current location's folders on the IO dispatcher, then stores
 * the result and clears the flag, so the UI can show progress while the query runs.
 */
package com.example.beam.ui.screens

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableState

import com.example.beam.data.LocalDrive

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadDriveFolders(
    loading: MutableState<Boolean>, drive: LocalDrive, currentDocId: String,
    treeUri: Uri?, context: Context, folders: MutableState<List<FolderEntry>>
) {
    loading.value = true
    folders.value = withContext(Dispatchers.IO) {
        loadFolders(drive, currentDocId, treeUri, context)
    }
    loading.value = false
}
