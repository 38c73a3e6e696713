/*
 * A linked context of elements. Each node holds its newest element and the older left context. get
 * checks the newest element before the older ones, and fold visits them from oldest to newest.
 * minusKey rebuilds only the nodes above the removed element.
 */
package coroutines;

import app.support.StringDecoder;

import kotlin.jvm.functions.Function2;

/**
 * A context of an element added to a left context; the element is the newest part.
 */
public final class CombinedContext implements CoroutineContext
{
	public final ContextElement element;
	public final CoroutineContext left;

	public CombinedContext(ContextElement element, CoroutineContext left)
	{
		this.element = element;
		this.left = left;
	}

	public Object fold(Object initial, Function2 operation)
	{
		// Left is folded first, so the operation sees the oldest element first and this node's
		// element last.
		return operation.invoke(left.fold(initial, operation), element);
	}

	public ContextElement get(ContextKey key)
	{
		ContextElement found = element.get(key);
		return found != null ? found : left.get(key);
	}

	public CoroutineContext minusKey(ContextKey key)
	{
		// If this node's element answers the key, the node is dropped by returning left, and left
		// is not searched further.
		if (element.get(key) != null) return left;
		CoroutineContext newLeft = left.minusKey(key);
		// The identity check returns this when nothing below was removed. When left empties, the
		// result shrinks to the bare element, so no node ever wraps an empty context.
		if (newLeft == left) return this;
		return newLeft == EmptyCoroutineContext.instance ? element : new CombinedContext(element, newLeft);
	}

	public CoroutineContext plus(CoroutineContext context)
	{
		return StringDecoder.combineContexts(this, context);
	}

	@Override
	public String toString()
	{
		return "[" + fold("", ContextFolder.toStringFolder) + "]";
	}
}
