/*
 * Background load of the wind: doInBackground writes the request, sends it through KeyTable.send
 * and parses the reply into a WindInfoData and a WindData, returning null on success or an error
 * text. onPostExecute stops if the task was cancelled and hands a failure to callback. Otherwise
 * it stores the info on the activity and starts WindDataRunnable on a new thread with the content
 * size.
 */
package com.lantanix.regenvorschau.showforecast;

import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.ByteArrayOutputStream;

import app.codec.binary.ProtoReader;
import app.codec.binary.ProtoWriter;
import app.regen.ui.KeyTable;
import app.regen.ui.ResultCallback;
import app.regen.ui.SampleData;
import app.support.StringDecoder;

/**
 * Loads the wind of the position from the server: the heights and times there are, and the grid of the
 * chosen height and time (-1: the first time); then renders it (WindDataRunnable) or shows the error.
 */
public class WindLoadTask extends AsyncTask<Void, Void, String> {
    /**
     * REQUEST is the first byte sent; a reply whose first byte is not REPLY counts as an error.
     */
    public static final int REQUEST = 87;
    public static final int REPLY = 119;

    public final double latitude;
    public final double longitude;
    public final int height;
    public final int time;
    public final int index;
    /**
     * Holds the activity that the result is written into.
     */
    public final RenderCallback owner;
    public final ResultCallback callback;
    public final String location;
    /**
     * info and data are set only after the whole reply parses; a null data tells onPostExecute the
     * load failed.
     */
    public WindsManager.WindInfoData info;
    public WindsManager.WindData data;

    public WindLoadTask(double latitude, double longitude, WindActivity activity, TextUpdater callback, String location) {
        // Height, time and index are read from the activity now, so later changes there do not
        // affect this task.
        this(latitude, longitude, activity.selectedHeight, activity.selectedTime, activity.selectedTimeIndex,
                new RenderCallback(activity, 10), callback, location);
    }

    WindLoadTask(double latitude, double longitude, int height, int time, int index, RenderCallback owner,
                 ResultCallback callback, String location) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.height = height;
        this.time = time;
        this.index = index;
        this.owner = owner;
        this.callback = callback;
        this.location = location;
    }

    @Override
    protected String doInBackground(Void... params) {
        int[] keys = KeyTable.keys;
        try {
            ProtoWriter request = new ProtoWriter(64);
            request.writeByte(REQUEST);
            // Field 1 with a length byte of 8 holds the two 4-byte floats that follow.
            request.writeByte(1);
            request.writeByte(1);
            request.writeByte(8);
            // the position as WindActivity holds it: the tab's longitude (its latitude field) first
            request.writeFloat((float) latitude);
            request.writeFloat((float) longitude);
            // Height, time and time index go as fixed32 fields 2 to 4, and the place goes as
            // string field 5.
            request.writeFixed32(2, height);
            request.writeFixed32(3, time);
            request.writeFixed32(4, index);
            request.writeUtf8String(5, location);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            KeyTable.send(StringDecoder.decode("", true, keys), request.toByteArray(), out);
            byte[] reply = out.toByteArray();
            // An empty reply or a wrong first byte returns an error text instead of throwing.
            if (reply.length == 0 || reply[0] != REPLY) {
                return StringDecoder.decode("", true, keys);
            }
            ProtoReader reader = new ProtoReader(reply, 1, reply.length - 1);
            WindsManager.WindInfoData info = new WindsManager.WindInfoData();
            info.xIndices = reader.findNestedReader(1).readIntArray();
            info.yIndices = reader.findNestedReader(2).readIntArray();
            info.values = reader.findNestedReader(3).readIntArray();
            info.timestamp = reader.findNestedReader(4).readUnsignedInt();
            // The six grid ints are read in this order: step, originX, originY, columns, rows,
            // cellSize; a shorter array throws, and the catch below turns that into the message.
            int[] grid = reader.findNestedReader(5).readIntArray();
            WindsManager.WindData data = new WindsManager.WindData();
            data.gridStep = grid[0];
            data.originX = grid[1];
            data.originY = grid[2];
            data.columns = grid[3];
            data.rows = grid[4];
            data.cellSize = grid[5];
            // For example, 40 columns by 30 rows give 1200 samples for each component.
            int size = data.columns * data.rows;
            // u and v are read as signed (flag 1), the gusts with flag 0.
            data.uComponent = readGrid(reader.findNestedReader(6), size, 1);
            data.vComponent = readGrid(reader.findNestedReader(7), size, 1);
            data.gusts = readGrid(reader.findNestedReader(8), size, 0);
            // Only u and v must hold exactly size samples; the gusts are not checked.
            if (data.uComponent.data.length != size || data.vComponent.data.length != size) {
                return StringDecoder.decode("", true, keys);
            }
            this.info = info;
            this.data = data;
            return null;
        } catch (Exception e) {
            // Any exception during the request or the parsing becomes its message, which may be
            // null.
            return e.getLocalizedMessage();
        }
    }

    /** A grid field: the scale (float, 4 bytes), then the zlib-compressed samples (signed when flag is 1). */
    static SampleData readGrid(ProtoReader field, int size, int flag) {
        float scale = Float.intBitsToFloat((int) field.readUnsignedInt());
        return new SampleData(WindsManager.WindData.readBytes(size, field.readBytes()), scale, flag);
    }

    @Override
    protected void onPostExecute(String error) {
        // ForecastCallback kind 1 asks whether this task was cancelled; a cancelled load leaves
        // the activity untouched.
        if (new ForecastCallback(this, 1).isCancelled()) {
            return;
        }
        if (data == null) {
            // The callback shows the error screen, and the message may be null.
            callback.onResult(error);
            return;
        }
        WindActivity activity = owner.activity;
        activity.windInfo = info;
        // The time is replaced by the reply's timestamp, so a request for the first time (-1) ends
        // up holding the real time.
        activity.selectedTime = (int) info.timestamp;
        View content = activity.findViewById(android.R.id.content);
        int width = content.getWidth();
        int height = content.getHeight();
        // Before layout the content size is still 0, so the display size is used instead.
        if (width == 0 || height == 0) {
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        }
        // WindDataRunnable runs on its own thread, not the UI thread.
        new Thread(new WindDataRunnable(activity, data, width, height)).start();
    }
}
