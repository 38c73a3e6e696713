/*
 * Shared empty context: folding returns the initial value unchanged, lookup finds nothing,
 * removing a key returns itself, and plus returns the other context, so it acts as the identity
 * for plus.
 */
package coroutines;

import app.support.StringDecoder;

import kotlin.jvm.functions.Function2;

import java.io.Serializable;

public final class EmptyCoroutineContext implements CoroutineContext, Serializable
{
	public static final EmptyCoroutineContext instance = new EmptyCoroutineContext();

	public Object fold(Object initial, Function2 operation)
	{
		return initial;
	}

	public ContextElement get(ContextKey key)
	{
		StringDecoder.checkParameterNotNull(key, "key");
		return null;
	}

	public int hashCode()
	{
		return 0;
	}

	public CoroutineContext minusKey(ContextKey key)
	{
		StringDecoder.checkParameterNotNull(key, "key");
		return this;
	}

	public CoroutineContext plus(CoroutineContext context)
	{
		StringDecoder.checkParameterNotNull(context, "context");
		return context;
	}

	public String toString()
	{
		return "EmptyCoroutineContext";
	}
}
