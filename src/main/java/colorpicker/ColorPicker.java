/*
 * Builds a vertical panel with a 48dp colour swatch over four 0..255 sliders, one per byte of an
 * ARGB colour, and keeps the swatch's ColorDrawable in step with them. The constructor splits the
 * start colour across the sliders, and every slider change rebuilds the colour from all four.
 */
package colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/** Content of the colour dialog: a preview of the colour (colorDrawable) and one slider each for alpha, red, green, blue. */
public final class ColorPicker extends LinearLayout implements SeekBar.OnSeekBarChangeListener {
    public final ColorDrawable colorDrawable;
    public final SeekBar[] channels = new SeekBar[4];

    public ColorPicker(Context context, int color) {
        super(context);
        setOrientation(VERTICAL);
        this.colorDrawable = new ColorDrawable(color);
        View preview = new View(context);
        preview.setBackground(this.colorDrawable);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (48 * getResources().getDisplayMetrics().density)));
        for (int i = 0; i < 4; i++) {
            this.channels[i] = new SeekBar(context);
            this.channels[i].setMax(255);
            // Slider i takes the byte at shift 24-8i, so 0 is alpha and 3 is blue; for example,
            // 0x80FF0000 gives 128, 255, 0, 0.
            this.channels[i].setProgress((color >>> (24 - 8 * i)) & 0xFF);
            // The listener is attached after setProgress, so filling the sliders here does not
            // fire onProgressChanged.
            this.channels[i].setOnSeekBarChangeListener(this);
            addView(this.channels[i]);
        }
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Reads all four sliders, not just the one that moved, so the swatch always shows the full
        // current colour.
        this.colorDrawable.setColor(Color.argb(this.channels[0].getProgress(), this.channels[1].getProgress(),
                this.channels[2].getProgress(), this.channels[3].getProgress()));
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
