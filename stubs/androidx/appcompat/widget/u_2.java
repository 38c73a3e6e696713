// Stand-in for appcompat's tint helper under its shrunk name u_2: d(...) is tintDrawable, handed on
// to the served appcompat's ResourceManagerInternal (same package).
package androidx.appcompat.widget;

import android.graphics.drawable.Drawable;

public final class u_2 {
    public static void d(Drawable drawable, TintInfo tint, int[] state) {
        ResourceManagerInternal.tintDrawable(drawable, tint, state);
    }
}
