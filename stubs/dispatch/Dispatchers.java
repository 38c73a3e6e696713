// Stand-in for kotlinx.coroutines.Dispatchers: Default runs blocks on the common fork-join pool.
package dispatch;

import coroutines.CoroutineContext;

import java.util.concurrent.ForkJoinPool;

public final class Dispatchers {
    public static final CoroutineDispatcher Default = new CoroutineDispatcher() {
        public void dispatch(CoroutineContext context, Runnable block) {
            // kotlinx's Default uses its own scheduler instead.
            ForkJoinPool.commonPool().execute(block);
        }
    };
}
