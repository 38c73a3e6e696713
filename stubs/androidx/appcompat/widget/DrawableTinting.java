// Stand-in for appcompat's drawable tinting, package-private there: tintDrawable hands on to the served
// appcompat's ResourceManagerInternal (same package).
package androidx.appcompat.widget;

import android.graphics.drawable.Drawable;

public final class DrawableTinting {
    public static void tintDrawable(Drawable drawable, TintInfo tint, int[] state) {
        ResourceManagerInternal.tintDrawable(drawable, tint, state);
    }
}
