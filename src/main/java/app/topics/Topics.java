/*
 * Wraps a list of topics and keeps the given list itself, so later changes to that list show
 * through equals, hashCode and toString.
 */
package app.topics;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import app.support.StringDecoder;

/**
 * A list of topics; equality ignores the order of the entries.
 */
public final class Topics {
    public final List topics;

    public Topics(List topics) {
        StringDecoder.checkParameterNotNull(topics, "topics");

        this.topics = topics;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof Topics)) {
            return false;
        }

        List otherTopics = ((Topics) other).topics;

        // The sizes must match, but the entries are then compared as sets, so [a, a, b] and [a, b,
        // b] count as equal, while [a, b] and [a, a, b] do not.
        if (this.topics.size() != otherTopics.size()) {
            return false;
        }

        return StringDecoder.objectsEqual(new HashSet((Collection) this.topics), new HashSet((Collection) otherTopics));
    }

    @Override
    public final int hashCode() {
        // Like equals, the hash ignores the order of the entries.
        return Objects.hash(new HashSet((Collection) topics));
    }

    @Override
    public final String toString() {
        return "Topics=" + topics;
    }
}
