/*
 * Immutable cast entry pairing a required name with an optional character and an optional profile
 * image URL, compared and hashed by value over all three.
 */
package com.example.beam.data;

import kotlin.jvm.internal.Intrinsics;

public final class CastMember {

    public static final int $stable = 0;

    private final String name;

    /** The character played (nullable). */
    private final String character;

    private final String profileUrl;

    /**
     * name is checked non-null before it is assigned. character and profileUrl may be null;
     * hashCode counts a null as 0, and equals treats two nulls as equal.
     */
    public CastMember(String name,
                      String character, String profileUrl) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.name = name;
        this.character = character;
        this.profileUrl = profileUrl;
    }

    public final String getName() {
        return name;
    }

    public final String getCharacter() {
        return character;
    }

    public final String getProfileUrl() {
        return profileUrl;
    }

    @Override
    public final String toString() {
        return "CastMember(name=" + name + ", character=" + character
                + ", profileUrl=" + profileUrl + ")";
    }

    @Override
    public final int hashCode() {
        // Example: name "A" with character and profileUrl both null gives ("A".hashCode() * 31 +
        // 0) * 31 + 0, which is 65 * 961 = 62465.
        int result = name.hashCode();
        result = result * 31 + (character == null ? 0 : character.hashCode());
        result = result * 31 + (profileUrl == null ? 0 : profileUrl.hashCode());
        return result;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CastMember)) {
            return false;
        }
        final CastMember castOther = (CastMember) other;
        return Intrinsics.areEqual(name, castOther.name)
                && Intrinsics.areEqual(character, castOther.character)
                && Intrinsics.areEqual(profileUrl, castOther.profileUrl);
    }
}
