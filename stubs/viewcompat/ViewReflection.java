// Stand-in for androidx.core.view.ViewCompat's reflected-field cache.
package viewcompat;

import java.lang.reflect.Field;

public final class ViewReflection {
    public static Field cachedField;
}
