// Stand-in for kotlin.coroutines.jvm.internal.ContinuationImpl: a suspend step with its context and its
// cached intercepted continuation.
package continuations;

import coroutines.Continuation;
import coroutines.CoroutineContext;

public abstract class ContinuationImpl extends BaseContinuationImpl {
    public final CoroutineContext _context;
    public Continuation intercepted;

    protected ContinuationImpl(Continuation completion) {
        super(completion);
        this._context = completion == null ? null : completion.getContext();
    }

    public CoroutineContext getContext() {
        return _context;
    }
}
