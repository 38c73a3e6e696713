// Stand-in for androidx.core's R.id view-tag ids (declared in res/values/base.xml).
package res;

import com.lantanix.regenvorschau.R;

public final class ViewTagIds {
    public static final int tag_unhandled_key_event_manager = R.id.tag_unhandled_key_event_manager;
    public static final int tag_unhandled_key_listeners = R.id.tag_unhandled_key_listeners;
}
