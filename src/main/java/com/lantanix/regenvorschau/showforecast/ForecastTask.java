package com.lantanix.regenvorschau.showforecast;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;

import java.io.ByteArrayOutputStream;

import codec.DataUtils;
import app.regen.ui.KeyTable;
import app.regen.ui.PrefsKeys;
import proto.ProtoReader;

public final class ForecastTask extends AsyncTask<Double, Integer, ResultHolder> {

    public final byte[] request;
    public final RepRainActivity activity;

    public ForecastTask(final RepRainActivity activity, final byte[] request) {

        this.activity = activity;
        this.request = request;
    }

    @Override
    public ResultHolder doInBackground(final Double... params) {

        final int[] key = KeyTable.key;
        final String address = DataUtils.decodeString("", true, key);
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ResultHolder result;
        try {

            KeyTable.download(address, request, baos);
            final byte[] resultData = baos.toByteArray();
            // eine gueltige Antwort beginnt mit 'o'
            if (resultData[0] == 'o') {

                DataUtils.dearm(resultData, 1, resultData.length - 1);
                DataUtils.scramble(resultData, 1, resultData.length - 1);
                result = new ResultHolder(resultData);
            } else {

                result = new ResultHolder(DataUtils.decodeString("", true, key));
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

        if (activity.isDestroyed) {

            return;
        }

        activity.sendButton.setVisibility(View.VISIBLE);
        activity.progressSend.setVisibility(View.GONE);
        activity.setIntensityEnabled(true);
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        if (result.data != null) {

            final long numbering = new ProtoReader(result.data, 1, result.data.length - 1).getField(1).toLong();
            final SharedPreferences prefs = activity.getSharedPreferences(PrefsKeys.PREFS_NAME, Context.MODE_PRIVATE);
            final int sentCount = prefs.getInt("", 0) + 1;
            final SharedPreferences.Editor editor = activity.getSharedPreferences(PrefsKeys.PREFS_NAME, Context.MODE_PRIVATE).edit();
            editor.putInt("", sentCount);
            editor.apply();
            final int[] key = KeyTable.key;
            dialog.setTitle(DataUtils.decodeString("", true, key));
            dialog.setMessage(DataUtils.decodeString("", true, key) + "\n\n" + DataUtils.decodeString("", true, key) + numbering + "\n" + DataUtils.decodeString("", true, key) + sentCount);
            dialog.setCancelable(false);
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, "", new RetryDialogListener(this, 0));
        } else {
            final int[] key = KeyTable.key;
            dialog.setTitle(DataUtils.decodeString("", true, key));
            dialog.setMessage(DataUtils.decodeString("", true, key) + result.errorMessage);
            dialog.setCancelable(true);
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, DataUtils.decodeString("", true, key), new RetryDialogListener(this, 1));
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, DataUtils.decodeString("", true, key), new RetryDialogListener(this, 2));
        }
        dialog.show();
    }
}
