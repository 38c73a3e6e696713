// Stand-in for kotlinx.coroutines.CoroutineExceptionHandler (the element type).
package dispatch;

import coroutines.ContextElement;

/**
 * Declares no handleException, unlike the kotlinx interface.
 */
public interface CoroutineExceptionHandler extends ContextElement {
}
