// Stand-in for kotlinx.coroutines' handleUncaughtCoroutineException: hands the exception to the thread's handler.
package dispatch;

import coroutines.CoroutineContext;

public final class CoroutineExceptions {
    public static void handleUncaught(CoroutineContext context, Throwable exception) {
        // Skips the context's exception handler, which kotlinx consults first.
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, exception);
    }
}
