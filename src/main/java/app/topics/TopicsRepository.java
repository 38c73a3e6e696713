/*
 * Fetches the platform's ad topics for one SDK name and turns them into the app's own Topic and
 * Topics values, written as a hand-built suspend function. runSuspend hands off to getTopics,
 * which runs in two passes on one TopicsContinuation. The first pass starts the platform call and
 * returns the suspended marker. A later pass, on a step that has been resumed with a response or a
 * Failure, reads step.result and builds the answer. The step's label tells the two passes apart.
 */
package app.topics;

import android.adservices.topics.GetTopicsRequest;
import android.adservices.topics.GetTopicsResponse;
import android.adservices.topics.TopicsManager;
import android.os.OutcomeReceiver;

import java.util.ArrayList;

import app.result.Failure;
import app.support.StringDecoder;
import coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

/**
 * Gets the topics from the platform TopicsManager, suspending until it answers.
 */
public class TopicsRepository extends StringDecoder {
    public final TopicsManager mTopicsManager;

    public TopicsRepository(TopicsManager mTopicsManager) {
        this.mTopicsManager = mTopicsManager;
    }

    /**
     * Only the SDK name from TopicsRequest reaches the platform request.
     */
    public GetTopicsRequest toGetTopicsRequest(TopicsRequest request) {
        return new GetTopicsRequest.Builder().setAdsSdkName(request.adsSdkName).build();
    }

    @Override
    public Object runSuspend(TopicsRequest request, Continuation continuation) {
        return getTopics(this, request, continuation);
    }

    public static Object getTopics(TopicsRepository repository, TopicsRequest request, Continuation completion) {
        TopicsContinuation step;
        // A TopicsContinuation with its sign bit set is a re-entry of this same call, so the bit
        // is cleared and the step is reused; any other completion is wrapped in a new step at
        // label 0.
        if (completion instanceof TopicsContinuation && (((TopicsContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            step = (TopicsContinuation) completion;
            step.label -= Integer.MIN_VALUE;
        } else {
            step = new TopicsContinuation(repository, completion);
        }
        if (step.label == 0) {
            step.savedRepository = repository;
            step.label = 1;
            final TopicsContinuation resume = step;
            // Runnable::run runs the callback on whatever thread the platform delivers it on, with
            // no hop; an error is passed on wrapped in Failure instead of being thrown.
            repository.mTopicsManager.getTopics(repository.toGetTopicsRequest(request), Runnable::run,
                    new OutcomeReceiver<GetTopicsResponse, Exception>() {
                        public void onResult(GetTopicsResponse response) {
                            resume.resumeWith(response);
                        }

                        public void onError(Exception error) {
                            resume.resumeWith(new Failure(error));
                        }
                    });
            return CoroutineSingletons.COROUTINE_SUSPENDED;
        }
        // On the second pass a Failure becomes an unchecked RuntimeException around the platform's
        // exception.
        if (step.result instanceof Failure) {
            throw new RuntimeException(((Failure) step.result).exception);
        }
        ArrayList topics = new ArrayList();
        // Each platform topic keeps its id, taxonomy version and model version; a response with no
        // topics gives an empty Topics.
        for (android.adservices.topics.Topic topic : ((GetTopicsResponse) step.result).getTopics()) {
            topics.add(new Topic(topic.getTopicId(), topic.getTaxonomyVersion(), topic.getModelVersion()));
        }
        return new Topics(topics);
    }
}
