// Stand-in for the key of kotlinx.coroutines' UndispatchedMarker.
package dispatch;

import coroutines.ContextKey;

public final class UndispatchedKey implements ContextKey {
    public static final UndispatchedKey instance = new UndispatchedKey();
}
