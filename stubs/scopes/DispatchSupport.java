// Stand-in for kotlinx.coroutines' resumeCancellableWith and thread-context helpers. The app has no
// thread-context elements, so there is no thread state to swap.
package scopes;

import coroutines.Continuation;
import coroutines.CoroutineContext;

public final class DispatchSupport {
    /**
     * Resumes at once, with no cancellation check, unlike kotlinx.
     */
    public static void resumeCancellableWith(Continuation continuation, Object result, Object onCancellation) {
        continuation.resumeWith(result);
    }

    public static Object updateThreadContext(CoroutineContext context, Object countOrElement) {
        return null;
    }

    public static void restoreThreadContext(CoroutineContext context, Object oldState) {
    }
}
