/*
 * Base for a context element that is its own one-entry context: fold applies the operation once,
 * with the initial value and this element as its two arguments, while plus, minusKey and get hand
 * this element and the argument to StringDecoder helpers.
 */
package coroutines;

import app.support.StringDecoder;

import kotlin.jvm.functions.Function2;

public abstract class AbstractContextElement implements ContextElement {
   public final ContextKey key;

   public AbstractContextElement(ContextKey key) {
      super();
      this.key = key;
   }

   public final Object fold(Object initial, Function2 operation) {
      return operation.invoke(initial, this);
   }

   public final CoroutineContext plus(CoroutineContext context) {
      return StringDecoder.plusContext(this, context);
   }

   public CoroutineContext minusKey(ContextKey key) {
      return StringDecoder.minusKey(this, key);
   }

   public ContextElement get(ContextKey key) {
      return StringDecoder.getElement(this, key);
   }

   public final ContextKey getKey() {
      return this.key;
   }
}
