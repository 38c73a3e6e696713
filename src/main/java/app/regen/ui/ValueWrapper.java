/*
 * Base for objects that carry one value. Its helpers map an argument array to the arguments'
 * runtime classes, or replace wrappers with the values they carry.
 */
package app.regen.ui;

abstract public class ValueWrapper {
    final public Object value;

    public ValueWrapper(final String valueName, final Object value) {
        this.value = value;
    }

    public static Class[] toClasses(Object[] args) {
        Class[] classes = new Class[args.length];
        for (int i = 0; i < args.length; i++) {
            // A null element throws NullPointerException here, and each entry gives its runtime
            // class rather than a declared type.
            classes[i] = args[i].getClass();
        }
        return classes;
    }

    public static Object[] unwrapArgs(Object[] wrappedArgs) {
        Object[] args = new Object[wrappedArgs.length];
        for (int i = 0; i < wrappedArgs.length; i++) {
            Object obj = wrappedArgs[i];
            if (obj instanceof ValueWrapper) {
                // Only one level is unwrapped, and the result is a new array with the input left
                // unchanged.
                args[i] = ((ValueWrapper) obj).value;
            } else {
                args[i] = obj;
            }
        }
        return args;
    }
}
