package com.lantanix.regenvorschau.showforecast;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.lantanix.regenvorschau.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import app.codec.binary.ProtoReader;
import app.codec.binary.ProtoWriter;
import app.regen.ui.Cancellable;
import app.regen.ui.KeyTable;
import app.regen.ui.PrefsKeys;
import app.support.StringDecoder;

/**
 * Loads the rain overlay and its data for the position and time (from the disk cache that onCreate read, else from the
 * server, then caches them), renders the map and shows it; a failure shows the error view.
 * Request: 'r', 1, fixed32 field 1 minute of day, field 2 (8 bytes) float latitude and longitude, string field 3 place.
 * Reply: 'o', then fixed32 field 1 minute of day of the data, field 2 floats posX, posY (marker in source-map units),
 * field 3 floats speedX, speedY (movement per hour), field 4 the overlay as an image file; any other first byte: an error text.
 */
public final class LoadForecastTask extends AsyncTask<Void, Void, Bitmap> {
    public final RainMapActivity activity;
    public final String locationId;
    public final int minuteOfDay;
    public final double latitude;
    public final double longitude;
    public Bitmap baseBitmap;
    public ForecastData state;
    public ScrollState scrollState;
    public String errorMessage;

    public LoadForecastTask(RainMapActivity activity, String locationId, int minuteOfDay, double latitude, double longitude) {
        this.activity = activity;
        this.locationId = locationId;
        this.minuteOfDay = minuteOfDay;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public void onPreExecute() {
        // Runs on the main thread before the load: a saved zoom replaces the current one, which
        // stays if none is saved.
        activity.zoomScale = activity.getSharedPreferences(PrefsKeys.PREFS_NAME, 0).getFloat(PrefsKeys.KEY_ZOOM, activity.zoomScale);
    }

    @Override
    public Bitmap doInBackground(Void... params) {
        // The render loop below stops once this check reports cancellation.
        Cancellable cancelCheck = new ForecastCallback(this, 4);
        try {
            // The cache is used only when both the image and its data were read.
            if (activity.cachedBitmap != null && activity.cachedData != null) {
                baseBitmap = activity.cachedBitmap;
                state = activity.cachedData;
            } else {
                download();
            }
            // Rendering retries at lower zoom after an Error such as running out of memory: each
            // failure lowers zoomScale by 0.5 but not below 1, e.g. 3, 2.5, 2, 1.5, 1; an Error at
            // 1 or less is reported.
            while (!cancelCheck.isCancelled()) {
                try {
                    scrollState = new ScrollState();
                    return activity.renderMap(baseBitmap, activity.zoomScale, state, scrollState);
                } catch (Error e) {
                    if (activity.zoomScale <= 1) {
                        throw e;
                    }
                    activity.zoomScale = Math.max(1, activity.zoomScale - 0.5f);
                }
            }
        } catch (Throwable e) {
            // Any failure, download or render, ends with null and its message for onPostExecute.
            errorMessage = e.getLocalizedMessage();
        }
        // Also reached when the task was cancelled before a render succeeded.
        return null;
    }

    public void download() throws IOException {
        ForecastData data = new ForecastData();
        byte[] image = requestRainMap(locationId, minuteOfDay, latitude, longitude, data);
        // decodeByteArray gives null for bytes that are not an image; that counts as a failed
        // load.
        Bitmap overlay = BitmapFactory.decodeByteArray(image, 0, image.length);
        if (overlay == null) {
            throw new IOException();
        }
        baseBitmap = overlay;
        state = data;
        // The cache is written for this day, minute and position; onCreate reads it back.
        OutputStream bitmapOut = activity.openFileOutput(RainMapActivity.bitmapCacheFile, 0);
        bitmapOut.write(image);
        bitmapOut.close();
        // The data goes into a second file as a serialized ForecastData.
        ObjectOutputStream dataOut = new ObjectOutputStream(activity.openFileOutput(RainMapActivity.objectCacheFile, 0));
        dataOut.writeObject(data);
        dataOut.close();
        // Written after both files are closed, so the key and position describe files already on
        // disk; the position is kept only as float.
        activity.getSharedPreferences(PrefsKeys.PREFS_NAME, 0).edit()
                .putString("ToM", RainMapActivity.buildCacheKey(minuteOfDay))
                .putFloat(PrefsKeys.KEY_LATITUDE, (float) latitude)
                .putFloat(PrefsKeys.KEY_LONGITUDE, (float) longitude)
                .apply();
    }

    /** Sends the rain-map request for the place and minute of day, fills data from the reply and returns the overlay's image file. */
    public static byte[] requestRainMap(String locationId, int minuteOfDay, double latitude, double longitude, ForecastData data)
            throws IOException {
        ProtoWriter writer = new ProtoWriter(64);
        writer.writeByte('r');
        writer.writeByte(1);
        writer.writeFixed32(1, minuteOfDay);
        // Field 2 is written by hand: tag 2, length 8, then two 4-byte floats, latitude before
        // longitude.
        writer.writeByte(2);
        writer.writeByte(8);
        writer.writeFloat((float) latitude);
        writer.writeFloat((float) longitude);
        writer.writeUtf8String(3, locationId);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        KeyTable.download(StringDecoder.decode("", true, KeyTable.keys), writer.toByteArray(), out);
        byte[] reply = out.toByteArray();
        // An empty reply or one not starting with 'o' is an error; the bytes after the first are
        // its UTF-8 message, with no message if there are none.
        if (reply.length == 0 || reply[0] != 'o') {
            throw new IOException(reply.length > 1 ? new String(reply, 1, reply.length - 1, StandardCharsets.UTF_8) : null);
        }
        ProtoReader reader = new ProtoReader(reply, 1, reply.length - 1);
        data.timeMinutes = (int) reader.findNestedReader(1).readUnsignedInt();
        ProtoReader position = reader.findNestedReader(2);
        // The floats arrive as raw 32-bit patterns and are turned back with intBitsToFloat.
        data.posX = Float.intBitsToFloat((int) position.readUnsignedInt());
        data.posY = Float.intBitsToFloat((int) position.readUnsignedInt());
        ProtoReader speed = reader.findNestedReader(3);
        data.speedX = Float.intBitsToFloat((int) speed.readUnsignedInt());
        data.speedY = Float.intBitsToFloat((int) speed.readUnsignedInt());
        return reader.findNestedReader(4).readBytes();
    }

    @Override
    public void onPostExecute(Bitmap bitmap) {
        // Null means failure or cancellation; the fallback text is used when the error carried no
        // message.
        if (bitmap == null) {
            activity.errorMessage = errorMessage != null ? errorMessage
                    : StringDecoder.decode("Srefi\\pkxau\u001eGdjjiu", true, KeyTable.keys);
            activity.isRestored = true;
            activity.showErrorView();
            return;
        }
        activity.setContentView(R.layout.rainmap);
        activity.findViewById(R.id.buttonReportRain).setOnClickListener(new ActionClickListener(this, 1));
        ImageView imageView = (ImageView) activity.findViewById(R.id.imageViewRainMap);
        // The marker is placed at its source-map position times the render scale: posX 120 at
        // scale 1.5 gives 180.
        imageView.post(new RainMapImageRunnable(this, bitmap, imageView, Math.round(state.posX * scrollState.scale),
                Math.round(state.posY * scrollState.scale), scrollState));
    }
}
