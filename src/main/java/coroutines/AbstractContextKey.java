/*
 * Context key that wraps a base key and a safe-cast function; filterElement returns whatever that
 * function yields for the element, cast to ContextElement.
 */
package coroutines;

import app.support.StringDecoder;

import kotlin.jvm.functions.Function1;

public abstract class AbstractContextKey implements ContextKey 
{
	// keys built on another key of this kind share its topmost base key
	public final ContextKey topmostKey;
	public final Function1 safeCast;

	public AbstractContextKey(ContextKey baseKey, Function1 safeCast)
	{
		super();
		StringDecoder.checkParameterNotNull(baseKey, "baseKey");
		this.safeCast = safeCast;
		// Example: key B built on plain key A, then key C built on B, gives C.topmostKey == A.
		this.topmostKey = baseKey instanceof AbstractContextKey 
							? ((AbstractContextKey) baseKey).topmostKey 
							: baseKey;
	}

	public final ContextElement filterElement(ContextElement element) 
	{
		StringDecoder.checkParameterNotNull(element, "element");
		return (ContextElement)safeCast.invoke(element);
	}
}
