// Stand-in for kotlin.coroutines.jvm.internal.BaseContinuationImpl on the app's own Continuation type: runs the
// suspend step and hands its outcome to the completion.
package continuations;

import app.result.Failure;
import coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

public abstract class BaseContinuationImpl implements Continuation {
    public final Continuation completion;

    protected BaseContinuationImpl(Continuation completion) {
        this.completion = completion;
    }

    public abstract Object invokeSuspend(Object result);

    public Continuation create(Object value, Continuation completion) {
        throw new UnsupportedOperationException("create(Any?;Continuation) has not been overridden");
    }

    public void resumeWith(Object result) {
        Object outcome;
        try {
            outcome = invokeSuspend(result);
            if (outcome == CoroutineSingletons.COROUTINE_SUSPENDED) {
                return;
            }
        } catch (Throwable exception) {
            outcome = new Failure(exception);
        }
        // A direct recursive call; Kotlin's version walks the completion chain in a loop and
        // releases the intercepted continuation.
        completion.resumeWith(outcome);
    }
}
