package androidx.lifecycle;

import app.functions.Initializer;

/**
 * The app's initializer type that SynchronizedLazy takes.
 */
public abstract class f0_2 implements Initializer {
}
