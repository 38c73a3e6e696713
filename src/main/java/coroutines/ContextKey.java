package coroutines;

/**
 * The key under which an element is held in a CoroutineContext.
 */
public interface ContextKey
{
}
