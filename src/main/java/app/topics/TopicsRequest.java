/*
 * Value pairing an ads SDK name with whether the lookup should be recorded; equality and the hash
 * cover both fields.
 */
package app.topics;

import app.support.StringDecoder;

/**
 * A request for topics, made on behalf of an ads SDK.
 */
public final class TopicsRequest {
    public final boolean shouldRecordObservation;
    public final String adsSdkName;

    public TopicsRequest(String adsSdkName, boolean shouldRecordObservation) {
        // Rejecting a null name here lets hashCode call adsSdkName.hashCode without a null check.
        StringDecoder.checkParameterNotNull(adsSdkName, "adsSdkName");

        this.adsSdkName = adsSdkName;
        this.shouldRecordObservation = shouldRecordObservation;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (other instanceof TopicsRequest) {
            final TopicsRequest that = (TopicsRequest) other;

            return StringDecoder.objectsEqual(this.adsSdkName, that.adsSdkName)
                    && this.shouldRecordObservation == that.shouldRecordObservation;

        }

        return false;
    }

    @Override
    public final int hashCode() {
        final int result = this.adsSdkName.hashCode();
        // The flag adds 1231 for true and 1237 for false, the same values Boolean.hashCode uses;
        // for a name that hashes to 1, true gives 31+1231 = 1262.
        return result * 31 + (this.shouldRecordObservation ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        return "GetTopicsRequest: adsSdkName=" + this.adsSdkName + ", shouldRecordObservation=" + this.shouldRecordObservation;
    }
}
