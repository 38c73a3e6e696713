// Stand-in for kotlinx.coroutines.internal.DispatchedContinuation: resumes the continuation through its dispatcher.
package scopes;

import coroutines.Continuation;
import coroutines.CoroutineContext;
import dispatch.CoroutineDispatcher;

public final class DispatchedContinuation implements Continuation {
    public final CoroutineDispatcher dispatcher;
    public final Continuation continuation;

    public DispatchedContinuation(CoroutineDispatcher dispatcher, Continuation continuation) {
        this.dispatcher = dispatcher;
        this.continuation = continuation;
    }

    public CoroutineContext getContext() {
        return continuation.getContext();
    }

    public void resumeWith(Object result) {
        // Always dispatches; kotlinx first asks isDispatchNeeded and may resume in place.
        dispatcher.dispatch(getContext(), () -> continuation.resumeWith(result));
    }
}
