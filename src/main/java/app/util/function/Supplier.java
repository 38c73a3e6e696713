/*
 * Produces an object on demand through its single get method.
 */
package app.util.function;

public interface Supplier
{
    Object get();
}
