/*
 * Value holding a topic code together with its taxonomy and model versions. Two topics are equal
 * only when all three fields match, and the hash mixes the same three fields so it agrees with
 * equals.
 */
package app.topics;

import androidx.activity.StringHelpers;

/**
 * A single topic with its taxonomy version, model version and code.
 */
public final class Topic {
    public final long taxonomyVersion;
    public final long modelVersion;

    public final int topicCode;

    /**
     * The code comes first here, although the versions are declared first among the fields.
     */
    public Topic(int topicCode, long taxonomyVersion, long modelVersion) {
        this.taxonomyVersion = taxonomyVersion;
        this.modelVersion = modelVersion;
        this.topicCode = topicCode;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        // The instanceof test also rejects null.
        if (!(other instanceof Topic)) {
            return false;
        }

        Topic that = (Topic) other;

        return this.taxonomyVersion == that.taxonomyVersion
                && this.modelVersion == that.modelVersion
                && this.topicCode == that.topicCode;
    }

    @Override
    public final int hashCode() {
        // Example: taxonomy 2, model 5, code 10 gives 2, then 2*31+5 = 67, then 67*31+10 = 2087.
        int result = Long.hashCode(this.taxonomyVersion);
        result = result * 31 + Long.hashCode(this.modelVersion);
        result = result * 31 + this.topicCode;

        return result;
    }

    @Override
    public final String toString() {
        return StringHelpers.concat("Topic { ",
                StringHelpers.appendToString(new StringBuilder("TaxonomyVersion=").append(this.taxonomyVersion)
                        .append(", ModelVersion=").append(this.modelVersion).append(", TopicCode="), this.topicCode,
                        " }"));
    }
}
