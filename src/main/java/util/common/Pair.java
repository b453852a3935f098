/*
 * Immutable pair of two values that may each be null. Two pairs are equal when both components
 * match under Objects.equals, and the hash is derived from the same components.
 */
package util.common;

import audio.TextBuilder;

import java.util.Objects;

public class Pair<F, S> {
    public final F first;
    public final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Pair)) {
            return false;
        }
        Pair<?, ?> p = (Pair<?, ?>) o;
        return Objects.equals(p.first, first) && Objects.equals(p.second, second);
    }

    @Override
    public int hashCode() {
        // XOR of the component hashes, with null counting as 0. It stays consistent with equals.
        // Swapping first and second gives the same hash, and two equal components give 0.
        return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
    }

    @Override
    public String toString() {
        // Produces, for example, "Pair{a b}", with "null" printed for a missing component.
        return TextBuilder.newBuilder("Pair{")
                .append(String.valueOf(first)).append(" ").append(String.valueOf(second))
                .append("}").toString();
    }
}
