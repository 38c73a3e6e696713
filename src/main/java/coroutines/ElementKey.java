/*
 * Single shared key under which ContextFolder looks up the Interceptor element.
 */
package coroutines;

public final class ElementKey implements ContextKey 
{
	public static final ElementKey instance = new ElementKey();
}
