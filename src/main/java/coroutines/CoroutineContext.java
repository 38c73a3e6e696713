package coroutines;

import functions.BinaryFunction;

/**
 * Elements looked up by ContextKey, combined with plus, removed with minusKey.
 */
public interface CoroutineContext 
{
	Object fold(Object initial, BinaryFunction operation);

	ContextElement get(ContextKey key);

	CoroutineContext minusKey(ContextKey key);

	CoroutineContext plus(CoroutineContext context);
}
