/*
 * Carries the state of TopicsRepository.getTopics across a suspension (the resumed value, the
 * label and the saved repository) and re-enters getTopics with itself when resumed.
 */
package app.topics;

import continuations.ContinuationImpl;
import coroutines.Continuation;

// Continuation state for the suspending topics lookup
public final class TopicsContinuation extends ContinuationImpl {
    public TopicsRepository savedRepository;
    public Object result;
    public int label;
    public final TopicsRepository repository;

    public TopicsContinuation(final TopicsRepository repository, final Continuation continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // The high bit of label is set on each resume, before getTopics runs again.
        this.label |= Integer.MIN_VALUE;
        return TopicsRepository.getTopics(this.repository, null, this);
    }
}
