/*
 * Immutable cast entry holding a performer name plus an optional character name and profile image
 * path, read through getters. name is checked when the object is built and is used directly in
 * hashCode, while character and profile_path may be null.
 */
package com.example.beam.data;


import kotlin.jvm.internal.Intrinsics;

public final class TmdbCastMember {
    public static final int $stable = 0;
    private final String character;
    private final String name;
    /**
     * Holds a path, not a full URL, so a caller must combine it with an image base before loading
     * it.
     */
    private final String profile_path;

    public TmdbCastMember(String name, String character, String profile_path) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.name = name;
        this.character = character;
        this.profile_path = profile_path;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TmdbCastMember)) {
            return false;
        }
        TmdbCastMember member = (TmdbCastMember) other;
        return Intrinsics.areEqual(this.name, member.name) && Intrinsics.areEqual(this.character, member.character) && Intrinsics.areEqual(this.profile_path, member.profile_path);
    }

    public final String getCharacter() {
        return this.character;
    }

    public final String getName() {
        return this.name;
    }

    public final String getProfile_path() {
        return this.profile_path;
    }

    @Override
    public final int hashCode() {
        // name is dereferenced without a null check, which relies on the constructor check on
        // name.
        int hashCode = this.name.hashCode() * 31;
        String str = this.character;
        int hashCode2 = (hashCode + (str == null ? 0 : str.hashCode())) * 31;
        String str2 = this.profile_path;
        // A null profile_path adds 0, so two members differing only in a null versus a missing
        // path cannot occur; both are null.
        return hashCode2 + (str2 != null ? str2.hashCode() : 0);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("TmdbCastMember(name=");
        sb.append(this.name);
        sb.append(", character=");
        sb.append(this.character);
        sb.append(", profile_path=");
        return sb.append(this.profile_path).append(")").toString();
    }
}
