/*
 * Computes a value on first request and caches it for later calls. getValue reads the volatile
 * field without locking and only while it still holds the Uninitialized marker takes the lock and
 * checks again, so concurrent callers share one successful computation.
 */
package app.result;

import app.functions.Initializer;

import app.support.StringDecoder;

import java.io.Serializable;

public final class SynchronizedLazy implements Serializable
{
    public Initializer initializer;
    public volatile Object value;
    public final Object lock;

    public SynchronizedLazy(Initializer initializer)
    {
        this.initializer = initializer;
        value = Uninitialized.INSTANCE;
        lock = this;
    }

    public final Object getValue()
    {
        Object result = value;
        if (result != Uninitialized.INSTANCE) return result;
        else
            synchronized (lock)
            {
                result = value;

                if (result == Uninitialized.INSTANCE)
                {
                    Initializer function = initializer;
                    StringDecoder.checkNotNull(function);
                    result = function.invoke();
                    value = result;
                    // Clearing the initializer after success frees what it references; if invoke
                    // throws, value keeps the marker and the next call retries.
                    initializer = null;
                }

                return result;
            }
    }

    @Override
    public final String toString() { return value != Uninitialized.INSTANCE
                ? String.valueOf(getValue())
                : "Lazy value not initialized yet."; }
}
