/*
 * Clicks through the feedback screens and checks the intents they start: a chooser around a mail,
 * then the like screen with its review and share buttons.
 */
package com.lantanix.regenvorschau.showforecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lantanix.regenvorschau.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    @Test
    public void mailCarriesTheShareTextAndLikeLeadsToRatingAndSharing() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        feedback.findViewById(R.id.buttonFeedbackMail).performClick();
        // The mail is wrapped in a chooser, so the ACTION_SEND intent is read from its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(feedback).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(feedback.buildShareText(), mail.getStringExtra(Intent.EXTRA_TEXT));

        feedback.findViewById(R.id.buttonFeedbackLike).performClick();
        Intent likeIntent = shadowOf(feedback).getNextStartedActivity();
        // The like screen is built from the intent the like button started, since Robolectric does
        // not launch it by itself.
        FeedbackLikeActivity like = Robolectric.buildActivity(FeedbackLikeActivity.class, likeIntent).setup().get();
        like.findViewById(R.id.buttonFeedbackRezension).performClick();
        Intent rate = shadowOf(like).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Both the review page address and the shared text end in "?id=" plus this app's package
        // name.
        assertTrue(rate.getDataString().endsWith("?id=" + like.getPackageName()));
        like.findViewById(R.id.buttonFeedbackShare).performClick();
        Intent share = shadowOf(like).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + like.getPackageName()));
    }
}
