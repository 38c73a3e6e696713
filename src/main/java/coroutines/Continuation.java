/*
 * Receives a resume result and exposes the context it runs under.
 */
package coroutines;

public interface Continuation
{
	CoroutineContext getContext();

	void resumeWith(final Object result);
}
