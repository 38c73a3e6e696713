package coroutines;

/**
 * An element that intercepts continuations; it is held under ElementKey.
 */
public interface Interceptor extends ContextElement
{
}
