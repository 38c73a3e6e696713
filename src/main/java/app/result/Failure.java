/*
 * Wraps a thrown exception as a serializable value, so a failed outcome can be stored where a
 * normal value would go. Equality and hashing follow the wrapped exception.
 */
package app.result;

import java.io.Serializable;

import app.support.StringDecoder;

public final class Failure implements Serializable
{
    public final Throwable exception;

    public Failure(Throwable exception)
    {
        StringDecoder.checkParameterNotNull(exception, "exception");
        this.exception = exception;
    }

    @Override
    public final boolean equals(Object other) { return other instanceof Failure && StringDecoder.objectsEqual(exception, ((Failure) other).exception); }
    @Override
    public final int hashCode() { return exception.hashCode(); }

    @Override
    public final String toString() { return "Failure(" + exception + ')'; }
}
