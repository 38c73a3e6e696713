// Stand-in for kotlinx.coroutines.CoroutineDispatcher on the app's own coroutine context types.
package dispatch;

import coroutines.AbstractContextElement;
import coroutines.CoroutineContext;
import coroutines.ElementKey;
import coroutines.Interceptor;

public abstract class CoroutineDispatcher extends AbstractContextElement implements Interceptor {
    protected CoroutineDispatcher() {
        super(ElementKey.instance);
    }

    public abstract void dispatch(CoroutineContext context, Runnable block);
}
