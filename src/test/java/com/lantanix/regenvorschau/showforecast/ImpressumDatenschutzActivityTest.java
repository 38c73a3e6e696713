/*
 * Checks that ImpressumDatenschutzActivity, built without an intent of its own, has two buttons
 * that each start the same activity class showing a headed text.
 */
package com.lantanix.regenvorschau.showforecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.lantanix.regenvorschau.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImpressumDatenschutzActivityTest {
    @After
    public void tearDown() {
        Screens.reset();
    }

    /** The header of the text screen that the chooser's button opens. */
    private static String open(ImpressumDatenschutzActivity chooser, int button) {
        chooser.findViewById(button).performClick();
        ImpressumDatenschutzActivity text = Robolectric.buildActivity(ImpressumDatenschutzActivity.class,
                shadowOf(chooser).getNextStartedActivity()).setup().get();
        assertTrue(((TextView) text.findViewById(R.id.richText)).getText().length() > 0);
        return ((TextView) text.findViewById(R.id.header)).getText().toString();
    }

    @Test
    public void buttonsOpenTheImprintAndThePrivacyText() {
        ImpressumDatenschutzActivity chooser = Robolectric.buildActivity(ImpressumDatenschutzActivity.class).setup().get();
        // The first button's screen carries the imprint header, the second the privacy header.
        assertEquals("Impressum", open(chooser, R.id.btnImpressum));
        assertEquals("Datenschutzerklärung", open(chooser, R.id.btnDatenschutz));
    }
}
