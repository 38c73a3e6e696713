// Stand-in for kotlinx.coroutines.StandaloneCoroutine: the completion of a launched block; a failure goes to
// the context's exception handling.
package dispatch;

import app.result.Failure;
import app.support.StringDecoder;
import coroutines.Continuation;
import coroutines.CoroutineContext;

public final class LaunchedCoroutine implements Continuation {
    public final CoroutineContext context;
    public final boolean active;

    public LaunchedCoroutine(CoroutineContext context, boolean active) {
        this.context = context;
        this.active = active;
    }

    public CoroutineContext getContext() {
        return context;
    }

    /**
     * Keeps no job state, unlike kotlinx; successes are dropped.
     */
    public void resumeWith(Object result) {
        if (result instanceof Failure) {
            StringDecoder.handleCoroutineException(context, ((Failure) result).exception);
        }
    }
}
