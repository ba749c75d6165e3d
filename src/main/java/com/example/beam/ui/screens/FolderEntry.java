/*
 * Pairs a folder's document id with its display name as an immutable value whose equality and hash
 * depend on both fields.
 */
package com.example.beam.ui.screens;

import kotlin.jvm.internal.Intrinsics;

/** A folder and its document id. */
public final class FolderEntry {
    public final String docId;
    public final String name;

    public FolderEntry(String docId, String name) {
        this.docId = docId;
        this.name = name;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FolderEntry)) {
            return false;
        }
        FolderEntry folderEntry = (FolderEntry) obj;
        String docId = folderEntry.docId;
        if (!Intrinsics.areEqual(this.docId, docId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, folderEntry.name)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The docId hash is multiplied by 31 before name is added. The constructor does no null
        // check, yet both fields are dereferenced here, so neither may be null.
        return this.name.hashCode() + (this.docId.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "FolderEntry(docId=" + this.docId + ", name=" + this.name + ")";
    }
}
