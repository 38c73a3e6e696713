package app.regen.ui;

import android.content.Context;

import androidx.appcompat.widget.z_2;

import app.codec.binary.ProtoReader;
import app.codec.binary.ProtoWriter;
import app.support.StringDecoder;
import com.lantanix.regenvorschau.R;
import forecast.ForecastDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Loads the forecast for a position from the server. Request: marker 102, version 1, then
 * 1 longitude and latitude (two floats), 2 client kind, 3 device id, 4 minutes since 1970,
 * 5 UTC offset in minutes, 6 refresh flag. Reply: marker 99, then 21 status (1 = forecast),
 * 22 error text, and the fields that ForecastDecoder reads. Client kind 1 is the app, 2 a widget.
 */
public final class WeatherLoader {

    /** flagA, flagB, objectA and objectB come as true, false, null, null from every caller and are not read. */
    public static z_2 load(Context context, boolean flagA, boolean refresh, boolean flagB, Object objectA, Object objectB,
                           double longitude, double latitude, int client, Cancellable cancel) {
        // Every path returns this same object. A cancelled load returns it without a forecast or
        // text.
        z_2 result = new z_2(10);
        try {
            ProtoWriter writer = new ProtoWriter(128);
            // The order of these bytes is the wire format: marker, version, then field 1 with a
            // length byte of 8, for two 4-byte floats.
            writer.writeByte(102);
            writer.writeByte(1);
            writer.writeByte(1);
            writer.writeByte(8);
            writer.writeFloat((float) longitude);
            writer.writeFloat((float) latitude);
            writer.writeVarintField(2, client);
            writer.writeUtf8String(3, PrefsKeys.getDeviceId(context));
            // Whole minutes: 1700000000000 ms gives 28333333.
            writer.writeFixed32(4, System.currentTimeMillis() / 60000L);
            // Whole minutes: an offset of 7200000 ms gives 120.
            writer.writeFixed32(5, PrefsKeys.getUtcOffsetMillis(context) / 60000L);
            writer.writeBool(6, refresh);
            // Cancellation is checked only before and after the send, so a cancel during the send
            // still waits for the send to end.
            if (cancel != null && cancel.isCancelled()) {
                return result;
            }
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            KeyTable.send(StringDecoder.decode("", true, KeyTable.keys), writer.toByteArray(), stream);
            byte[] response = stream.toByteArray();
            if (cancel != null && cancel.isCancelled()) {
                return result;
            }
            // An empty reply or a wrong first byte throws. The catch below turns that into the
            // returned text.
            if (response.length == 0 || response[0] != 99) {
                throw new IOException(context.getString(R.string.forecast_bad_reply));
            }
            // Reads past the marker byte: offset 1, length one less.
            ProtoReader reader = new ProtoReader(response, 1, response.length - 1);
            // Any status other than 1 returns the server's error text with no forecast, and the
            // last fetch time stays as it was.
            if (reader.findNestedReader(21).readUnsignedByte() != 1) {
                result.g = reader.findNestedReader(22).readUtf8String();
                return result;
            }
            ForecastDecoder decoder = new ForecastDecoder();
            decoder.decode(response, 1, response.length - 1);
            // Recorded only after decoding has succeeded.
            PrefsKeys.setLastFetchTime(context);
            result.f = decoder;
            result.g = decoder.placeName;
        } catch (Exception e) {
            // Falls back to toString when the exception has no message.
            result.g = e.getLocalizedMessage() != null ? e.getLocalizedMessage() : e.toString();
        }
        return result;
    }
}
