package coroutines;

/**
 * An element of a CoroutineContext, itself a context holding only itself.
 */
public interface ContextElement extends CoroutineContext
{
	/**
	 * get and minusKey match an element by this key.
	 */
	ContextKey getKey();
}
