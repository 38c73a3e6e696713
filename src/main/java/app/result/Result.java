/*
 * Tells a wrapped Failure apart from a plain value when extracting its exception.
 */
package app.result;

import java.io.Serializable;

public abstract class Result implements Serializable
{
    public static final int DEFAULT_FLAG = 0;

    public static final Throwable exceptionOrNull(Object value)
    {
        return value instanceof Failure ? ((Failure) value).exception : null;
    }
}
