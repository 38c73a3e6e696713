// Stand-in for androidx.core.view.ViewCompat's private UnhandledKeyEventManager (its state fields).
package viewcompat;

import android.util.SparseArray;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * Fields only, unlike AndroidX's class, which also dispatches unhandled key events.
 */
public final class UnhandledKeyEventManager {
    public static final ArrayList viewsWithListeners = new ArrayList();
    public WeakHashMap viewsContainingListeners;
    public SparseArray capturedKeys;
    public Reference lastKeyEvent;
}
