/*
 * Fixed integer identifiers for dimension values, listed in ascending numeric order. As static
 * final ints with constant initializers they are inlined into calling code, so a changed value
 * only takes effect once callers are recompiled.
 */
package app.res.dimen;

public abstract class DimenIds
{
    /**
     * The compat entries run consecutively from 2131165266 to 2131165272, one per name in
     * alphabetical order.
     */
    public static final int compat_button_inset_horizontal_material = 2131165266;
    public static final int compat_button_inset_vertical_material = 2131165267;
    public static final int compat_button_padding_horizontal_material = 2131165268;
    public static final int compat_button_padding_vertical_material = 2131165269;
    public static final int compat_control_corner_material = 2131165270;
    public static final int compat_notification_large_icon_max_height = 2131165271;
    public static final int compat_notification_large_icon_max_width = 2131165272;
    /**
     * The fastscroll entries take 2131165275 to 2131165277 and the item_touch_helper entries
     * 2131165285 to 2131165287, each in alphabetical order.
     */
    public static final int fastscroll_default_thickness = 2131165275;
    public static final int fastscroll_margin = 2131165276;
    public static final int fastscroll_minimum_range = 2131165277;
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165285;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131165286;
    public static final int item_touch_helper_swipe_escape_velocity = 2131165287;
    /**
     * The notification entries run consecutively from 2131165289 to 2131165303, one per name in
     * alphabetical order.
     */
    public static final int notification_action_icon_size = 2131165289;
    public static final int notification_action_text_size = 2131165290;
    public static final int notification_big_circle_margin = 2131165291;
    public static final int notification_content_margin_start = 2131165292;
    public static final int notification_large_icon_height = 2131165293;
    public static final int notification_large_icon_width = 2131165294;
    public static final int notification_main_column_padding_top = 2131165295;
    public static final int notification_media_narrow_margin = 2131165296;
    public static final int notification_right_icon_size = 2131165297;
    public static final int notification_right_side_padding_top = 2131165298;
    public static final int notification_small_icon_background_padding = 2131165299;
    public static final int notification_small_icon_size_as_large = 2131165300;
    public static final int notification_subtext_size = 2131165301;
    public static final int notification_top_pad = 2131165302;
    public static final int notification_top_pad_large_text = 2131165303;
}
