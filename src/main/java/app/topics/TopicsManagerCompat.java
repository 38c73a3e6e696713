/*
 * Turns a TopicsRequest into the platform GetTopicsRequest, copying the ads SDK name and the
 * observation flag; the TopicsManager itself is handed to the TopicsRepository base.
 */
package app.topics;

import android.adservices.topics.GetTopicsRequest;
import android.adservices.topics.TopicsManager;

import app.support.StringDecoder;

// Builds the framework request for the platform TopicsManager

public final class TopicsManagerCompat extends TopicsRepository {

    public TopicsManagerCompat(TopicsManager mTopicsManager) {
        super(mTopicsManager);
    }

    @Override
    public final GetTopicsRequest toGetTopicsRequest(TopicsRequest request) {
        // A null request is rejected before any of its fields are read.
        StringDecoder.checkParameterNotNull(request, "request");

        GetTopicsRequest requestToFramework = new GetTopicsRequest.Builder()
                .setAdsSdkName(request.adsSdkName)
                .setShouldRecordObservation(request.shouldRecordObservation)
                .build();

        // The built request is checked for null before it is returned.
        StringDecoder.checkNotNullValue(requestToFramework, "Builder()\n            .s\u2026ion)\n            .build()");
        return requestToFramework;
    }
}
