// Stand-in for kotlinx.coroutines.internal.ContextScope.
package scopes;

import coroutines.CoroutineContext;

public final class ContextScope {
    public final CoroutineContext coroutineContext;

    public ContextScope(CoroutineContext coroutineContext) {
        this.coroutineContext = coroutineContext;
    }
}
