/*
 * Immutable pair of an average rating and its vote count, compared and hashed by value.
 */
package com.example.beam.data;

/**
 * An episode's rating: the average and the vote count behind it.
 */
public final class EpisodeRating {

    public final double rating;

    public final int votes;

    public EpisodeRating(double rating, int votes) {
        this.rating = rating;
        this.votes = votes;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof EpisodeRating)) return false;
        EpisodeRating castOther = (EpisodeRating) other;
        // Double.compare is used instead of ==, which makes NaN equal to NaN and 0.0 unequal to
        // -0.0. This matches Double.hashCode, so equal objects always hash alike.
        return Double.compare(rating, castOther.rating) == 0 && votes == castOther.votes;
    }

    @Override
    public final int hashCode() {
        int result = Double.hashCode(rating);
        result = result * 31 + Integer.hashCode(votes);
        return result;
    }

    @Override
    public final String toString() {
        return "EpisodeRating(rating=" + rating
                + ", votes=" + votes + ")";
    }
}
