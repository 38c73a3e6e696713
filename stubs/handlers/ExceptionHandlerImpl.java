// Stand-in for kotlinx.coroutines' CoroutineExceptionHandler(handler) implementation.
package handlers;

import coroutines.AbstractContextElement;
import coroutines.CoroutineContext;
import dispatch.ContextKeys;
import dispatch.CoroutineExceptionHandler;

import kotlin.jvm.functions.Function2;

public final class ExceptionHandlerImpl extends AbstractContextElement implements CoroutineExceptionHandler {
    public final Function2 handler;

    public ExceptionHandlerImpl(Function2 handler) {
        super(ContextKeys.exceptionHandler);
        this.handler = handler;
    }

    public void handleException(CoroutineContext context, Throwable exception) {
        handler.invoke(context, exception);
    }
}
