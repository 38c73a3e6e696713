/*
 * Sends an encoded rain report in the background and shows the outcome. onPreExecute hides the
 * send button, shows progress and disables the intensity choice. doInBackground downloads the
 * server reply for the prepared request bytes and wraps either the decoded reply or an error text
 * in a ResultHolder. onPostExecute restores the controls, counts a successful report in shared
 * preferences, and shows a dialog whose buttons go to RetryDialogListener. The request bytes are
 * kept so that a retry can send them again.
 */
package com.lantanix.regenvorschau.showforecast;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;

import java.io.ByteArrayOutputStream;

import app.support.StringDecoder;
import app.regen.ui.KeyTable;
import app.regen.ui.PrefsKeys;
import app.codec.binary.ProtoReader;

public final class RainReportTask extends AsyncTask<Double, Integer, ResultHolder> {

    /**
     * Already encoded by the caller and reused unchanged when a retry creates a new task.
     */
    public final byte[] request;
    public final RepRainActivity activity;

    public RainReportTask(final RepRainActivity activity, final byte[] request) {

        this.activity = activity;
        this.request = request;
    }

    @Override
    public ResultHolder doInBackground(final Double... params) {

        final int[] key = KeyTable.keys;
        final String address = StringDecoder.decode("", true, key);
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ResultHolder result;
        try {

            // Any exception from here on becomes an error result; this includes an empty reply,
            // which fails when resultData[0] is read.
            KeyTable.download(address, request, baos);
            final byte[] resultData = baos.toByteArray();
            // eine gueltige Antwort beginnt mit 'o'
            if (resultData[0] == 'o') {

                // Byte 0 is the marker and stays as it is, and bytes 1 onward are reversed and
                // then XOR-decoded; RequestClickListener encodes its request in the opposite
                // order. For a 5-byte reply, bytes 1 to 4 are processed.
                StringDecoder.reverseBytes(resultData, 1, resultData.length - 1);
                StringDecoder.xorInPlace(resultData, 1, resultData.length - 1);
                result = new ResultHolder(resultData);
            } else {

                // A reply with any other first byte yields a decoded error text instead of data.
                result = new ResultHolder(StringDecoder.decode("", true, key));
            }
        } catch (Exception exc) {

            result = new ResultHolder(exc.getLocalizedMessage());
        }
        return result;
    }

    @Override
    public void onPreExecute() {

        activity.sendButton.setVisibility(View.GONE);
        activity.progressSend.setVisibility(View.VISIBLE);
        activity.setIntensityEnabled(false);
    }

    @Override
    public void onPostExecute(final ResultHolder result) {

        // Returns before touching views when the activity is already destroyed, so even a
        // successful report is not counted.
        if (activity.isDestroyed) {

            return;
        }

        activity.sendButton.setVisibility(View.VISIBLE);
        activity.progressSend.setVisibility(View.GONE);
        activity.setIntensityEnabled(true);
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        if (result.data != null) {

            // Parsing starts after the marker byte and reads an unsigned number from nested field
            // 1 of the reply; the dialog shows it as the report number.
            final long numbering = new ProtoReader(result.data, 1, result.data.length - 1).findNestedReader(1).readUnsignedInt();
            final SharedPreferences prefs = activity.getSharedPreferences(PrefsKeys.PREFS_NAME, Context.MODE_PRIVATE);
            // The counter is incremented only for successful replies, and RequestClickListener
            // sends it as field 7 of the next report.
            final int sentCount = prefs.getInt(PrefsKeys.KEY_REPORTS_SENT, 0) + 1;
            final SharedPreferences.Editor editor = activity.getSharedPreferences(PrefsKeys.PREFS_NAME, Context.MODE_PRIVATE).edit();
            editor.putInt(PrefsKeys.KEY_REPORTS_SENT, sentCount);
            editor.apply();
            final int[] key = KeyTable.keys;
            dialog.setTitle(StringDecoder.decode("", true, key));
            dialog.setMessage(StringDecoder.decode("", true, key) + "\n\n" + StringDecoder.decode("", true, key) + numbering + "\n" + StringDecoder.decode("", true, key) + sentCount);
            // The success dialog cannot be dismissed with back; its only button (action 0) closes
            // the activity.
            dialog.setCancelable(false);
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(android.R.string.ok), new RetryDialogListener(this, 0));
        } else {
            final int[] key = KeyTable.keys;
            dialog.setTitle(StringDecoder.decode("", true, key));
            dialog.setMessage(StringDecoder.decode("", true, key) + result.errorMessage);
            // The failure dialog can be dismissed, which leaves the activity open; its buttons
            // retry (action 1) or close the activity (action 2).
            dialog.setCancelable(true);
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(android.R.string.ok), new RetryDialogListener(this, 1));
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(android.R.string.cancel), new RetryDialogListener(this, 2));
        }
        dialog.show();
    }
}
