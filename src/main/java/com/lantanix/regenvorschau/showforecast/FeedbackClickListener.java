/*
 * Handles a click on a feedback control, with the action fixed by the mode given at construction.
 * Mode 0 opens FeedbackLikeActivity. Every other mode builds an email send intent whose body comes
 * from activity.buildShareText() and offers it through an app chooser. If launching the chooser
 * throws, the listener catches it and shows a long toast instead.
 */
package com.lantanix.regenvorschau.showforecast;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.regen.ui.KeyTable;
import app.support.StringDecoder;

public final class FeedbackClickListener implements View.OnClickListener {
    /**
     * Only 0 is treated specially; 1 and every other value run the same email-sending code.
     */
    public final int mode;
    public final FeedbackActivity activity;

    public FeedbackClickListener(FeedbackActivity activity, int mode) {
        this.mode = mode;
        this.activity  = activity;
    }
    @Override
    public void onClick(View View) {
        switch (mode) {
        case 0:
            activity.startActivity(new Intent(activity, FeedbackLikeActivity.class));
            break;
        case 1:
            // Stays null when the chooser starts, so the toast below appears only after a caught
            // exception.
            String error = null;
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type limits the chooser to apps that accept email messages.
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL,
                                new String[] { StringDecoder.decode("", true, KeyTable.keys) }
                               );
                intent.putExtra(Intent.EXTRA_SUBJECT,
                                StringDecoder.decode("", true, KeyTable.keys));
                intent.putExtra(Intent.EXTRA_TEXT, activity.buildShareText());
                // Wrapping the intent in a chooser makes the user pick the mail app, rather than a
                // default app being used silently.
                activity.startActivity(Intent.createChooser(
                                           intent,
                                           StringDecoder.decode("", true, KeyTable.keys)
                                       ));
            }
            catch (android.content.ActivityNotFoundException e) {
                // Thrown when no installed app can handle the send intent; it is caught before
                // Throwable so it gets its own message without exception details.
                error = StringDecoder.decode("", true, KeyTable.keys);
            }
            catch (Throwable t) {
                // Any other failure appends the exception's localized message so the toast shows
                // the cause.
                error = StringDecoder.decode("", true, KeyTable.keys) +
                        t.getLocalizedMessage();
            }
            if (error != null) {
                Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
            }
            break;
        default:
            // Switch cases share one block scope, so this reassigns the variable declared under
            // case 1 rather than declaring a new one.
            error = null;
            try {
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("message/rfc822");
                intent.putExtra(android.content.Intent.EXTRA_EMAIL,
                                new String[] { StringDecoder.decode("", true, KeyTable.keys) }
                               );
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                                StringDecoder.decode("", true, KeyTable.keys));
                intent.putExtra(android.content.Intent.EXTRA_TEXT, activity.buildShareText());
                activity.startActivity(Intent.createChooser(
                                           intent,
                                           StringDecoder.decode("", true, KeyTable.keys)
                                       ));
            }
            catch (android.content.ActivityNotFoundException e) {
                error = StringDecoder.decode("", true, KeyTable.keys);
            }
            catch (Throwable t) {
                error = StringDecoder.decode("", true, KeyTable.keys) +
                        t.getLocalizedMessage();
            }
            if (error != null) {
                Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
            }
        }
    }
}
