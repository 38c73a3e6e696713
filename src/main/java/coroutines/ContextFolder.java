/*
 * Two-argument lambda for folding over context elements, with behavior chosen by kind: kind 0
 * joins element texts with commas, and any other kind merges an element into an accumulated
 * context while keeping an Interceptor element outermost.
 */
package coroutines;

import app.support.StringDecoder;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class ContextFolder extends Lambda implements Function2
{
	public final int kind;
	public static final ContextFolder toStringFolder = new ContextFolder(0);
	public static final ContextFolder mergeFolder = new ContextFolder(1);

	public ContextFolder(int kind) {
		super(2);
		this.kind = kind;
	}
	
	@Override
	public final Object invoke(Object accValue, Object elementValue)
	{
		switch(kind)
		{
		case 0:
			String acc = (String)accValue;
			ContextElement element = (ContextElement)elementValue;
			StringDecoder.checkParameterNotNull(acc, "acc");
			StringDecoder.checkParameterNotNull(element, "element");
			// An empty accumulator yields just the element's text, so there is no leading comma:
			// "" then a then b gives "a, b".
			return acc.length() == 0 ? element.toString() : acc + ", " + element;
		default:
			CoroutineContext acc2 = (CoroutineContext)accValue;
			ContextElement element2 = (ContextElement)elementValue;
			CoroutineContext result = element2;

			StringDecoder.checkParameterNotNull(acc2, "acc");
			StringDecoder.checkParameterNotNull(result, "element");
			// Removing the element's key first means a same-key element in the accumulator is
			// replaced, not duplicated.
			CoroutineContext left = acc2.minusKey(element2.getKey());
			EmptyCoroutineContext empty = EmptyCoroutineContext.instance;

			// If removing that key empties the accumulator, the element alone is the result.
			if (left != empty)
			{
				ElementKey elementKey = ElementKey.instance;
				// An interceptor found under ElementKey is taken out and made the first part of
				// the outermost CombinedContext, whatever order the elements were added in.
				Interceptor interceptor = (Interceptor) left.get(elementKey);

				if (interceptor == null)
				{
					result = new CombinedContext(element2, left);
				}
				else
				{
					CoroutineContext right = left.minusKey(elementKey);

					if (right == empty)
					{
						// Only the interceptor remained beside the new element, so no inner
						// CombinedContext is needed.
						result = new CombinedContext(interceptor, result);
					}
					else result = new CombinedContext(interceptor, new CombinedContext(element2, right));
				}
			}
			return result;
		}
	}
}
