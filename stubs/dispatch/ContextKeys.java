// Stand-in for kotlinx.coroutines' Job.Key and CoroutineExceptionHandler.Key, on the app's own coroutine context types.
package dispatch;

import coroutines.ContextKey;

public final class ContextKeys {
    public static final ContextKey job = new ContextKey() {};
    public static final ContextKey exceptionHandler = new ContextKey() {};
}
