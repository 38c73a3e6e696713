/*
 * Keyed context contract: fold over elements, look up or remove by key, and combine with another
 * context.
 */
package coroutines;

import kotlin.jvm.functions.Function2;

public interface CoroutineContext 
{
	Object fold(Object initial, Function2 operation);

	ContextElement get(ContextKey key);

	CoroutineContext minusKey(ContextKey key);

	CoroutineContext plus(CoroutineContext context);
}
