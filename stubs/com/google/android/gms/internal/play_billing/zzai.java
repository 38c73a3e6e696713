// Stand-in for Play Billing's internal ImmutableList (billing services are not rebuilt).
package com.google.android.gms.internal.play_billing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class zzai {
    /** copyOf */
    public static <E> List<E> zzj(List<E> list) {
        return Collections.unmodifiableList(new ArrayList<>(list));
    }
}
