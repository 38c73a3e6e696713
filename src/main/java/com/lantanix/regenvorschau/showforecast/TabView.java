/*
 * Vertical tab with an icon above a centred label on the tab_bg_selector background; the label
 * colour follows the tab's state through a ColorStateList.
 */
package com.lantanix.regenvorschau.showforecast;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantanix.regenvorschau.R;

public final class TabView extends LinearLayout {
    public TabView(Context context, String label, int iconResId) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(context);
        icon.setImageResource(iconResId);
        icon.setBackgroundColor(Color.TRANSPARENT);
        // The padding is in raw pixels, not dp.
        icon.setPadding(0, 4, 0, 0);
        // -2 is WRAP_CONTENT; the icon has weight 0 and the label weight 1, so the label takes any
        // leftover height.
        icon.setLayoutParams(new LayoutParams(-2, -2, 0.0f));
        TextView text = new TextView(context);
        text.setText(label);
        text.setGravity(Gravity.CENTER);
        text.setBackgroundColor(Color.TRANSPARENT);
        text.setTextColor(getColorStateList());
        // setTextSize(float) takes sp units.
        text.setTextSize(12.0f);
        text.setLayoutParams(new LayoutParams(-2, -2, 1.0f));
        addView(icon);
        addView(text);
        setBackgroundResource(R.drawable.tab_bg_selector);
    }

    private static ColorStateList getColorStateList() {
        // States are matched in order and the first match wins, so pressed beats selected and
        // selected beats focused. The empty set comes last, matches any state and supplies the
        // default grey.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_selected},
                new int[]{android.R.attr.state_focused},
                new int[0]
        };
        // Opaque white, light blue, light grey and grey, one for each state set above in the same
        // order.
        int[] colors = {0xFFFFFFFF, 0xFF7FC4FF, 0xFFDDDDDD, 0xFF999999};
        return new ColorStateList(states, colors);
    }
}
