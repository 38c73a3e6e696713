/*
 * Builds and sends the rain report when mode is 0, and otherwise just closes the activity. The
 * request is a two-byte header followed by numbered fields: intensity, position, a constant 1, the
 * offset in minutes, a device id, the billing state and the count of earlier reports. A
 * RainReportTask sends the result.
 */
package com.lantanix.regenvorschau.showforecast;

import android.view.View;

import com.lantanix.regenvorschau.R;

import app.consent.BillingState;
import app.consent.BillingUtils;
import app.support.StringDecoder;
import app.regen.ui.PrefsKeys;
import app.codec.binary.ProtoWriter;

public final class RequestClickListener implements View.OnClickListener {

    public final int mode;
    public final RepRainActivity activity;

    public RequestClickListener(final RepRainActivity activity, final int mode) {

        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {

        switch (mode) {

            case 0: {
                final ProtoWriter writer = new ProtoWriter(128);
                // Two header bytes, which are left out of the encoding below.
                writer.writeByte(187);
                writer.writeByte(1);
                final int intensity;
                // The checked radio button maps to 0 to 3, and any other selection, such as none,
                // sends -1.
                switch (activity.radioIntensity.getCheckedRadioButtonId()) {
                    case R.id.radioKein:
                        intensity = 0;
                        break;
                    case R.id.radioLeicht:
                        intensity = 1;
                        break;
                    case R.id.radioMittel:
                        intensity = 2;
                        break;
                    case R.id.radioStark:
                        intensity = 3;
                        break;
                    default:
                        intensity = -1;
                        break;
                }
                writer.writeFixed32(1, intensity);
                // Narrowed to float for the two 4-byte values of field 2, which keeps only about
                // seven significant digits.
                final float longitude = (float) activity.avgLongitude;
                final float latitude = (float) activity.avgLatitude;
                // Feld 2 mit Laenge 8: zwei Floats fuer die Position
                writer.writeByte(2);
                writer.writeByte(8);
                writer.writeFloat(longitude);
                writer.writeFloat(latitude);
                writer.writeFixed32(3, 1);
                // Integer division by 60000 truncates toward zero, so 3,600,000 ms becomes 60.
                writer.writeVarintField(4, (int) (PrefsKeys.getUtcOffsetMillis(activity) / 60000L));
                writer.writeUtf8String(5, PrefsKeys.getDeviceId(activity));
                // The billing state is reloaded so that field 6 reflects the stored state at send
                // time.
                BillingUtils.loadState(activity);
                writer.writeBool(6, BillingUtils.billingState == BillingState.Active);
                writer.writeVarintField(7, activity.getSharedPreferences(PrefsKeys.PREFS_NAME, 0).getInt(PrefsKeys.KEY_REPORTS_SENT, 0));
                final byte[] request = writer.toByteArray();
                // die ersten beiden Bytes bleiben unverschluesselt
                final int length = request.length - 2;
                // XOR runs before reversal; RainReportTask undoes its reply in the opposite order.
                StringDecoder.xorInPlace(request, 2, length);
                StringDecoder.reverseBytes(request, 2, length);
                // doInBackground ignores its parameters, so an empty array is enough.
                new RainReportTask(activity, request).execute(new Double[0]);
                break;
            }
            default:
                activity.finish();
                break;
        }
    }
}
