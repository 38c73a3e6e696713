/*
 * Loads a picture from a raw resource in a small binary format and caches it per resource id in a
 * static map. The stream starts with the width and height, followed by colour-and-path records
 * that are drawn as filled, antialiased shapes. If reading fails or the end marker is missing, the
 * result is null and nothing is cached, so the next call reads the resource again.
 */
package app.regen.ui;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;

import app.support.StringDecoder;

import java.io.DataInputStream;
import java.util.HashMap;

public abstract class PictureLoader {
    public static final HashMap cache;

    static {
        cache = new HashMap();
    }

    public static Picture loadPicture(Resources resources, int resId) {
        if (cache.containsKey(resId)) {
            return (Picture)cache.get(resId);
        }
        Picture picture = null;
        DataInputStream dataInputStream = null;
        try {
            dataInputStream = new DataInputStream(resources.openRawResource(resId));
            Picture recording = new Picture();
            // Width first, then height, each read as a big-endian int by DataInputStream.
            Canvas canvas = recording.beginRecording(dataInputStream.readInt(), dataInputStream.readInt());
            // Records: 'P' followed by an RGB colour and a path, repeated; 'E' ends the picture
            char c;
            // At end of stream read() returns -1, which as a char is neither 'P' nor 'E', so the
            // loop stops and the picture stays null.
            while ((c = (char)dataInputStream.read()) == 'P') {
                int red = dataInputStream.read();
                int green = dataInputStream.read();
                int blue = dataInputStream.read();
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.FILL);
                // Alpha is forced to fully opaque: red 255, green 128, blue 0 gives 0xFFFF8000.
                paint.setColor(0xFF000000 | (red << 16 | green << 8 | blue));
                canvas.drawPath(StringDecoder.readPath(dataInputStream), paint);
            }
            if (c == 'E') {
                recording.endRecording();
                picture = recording;
            }
        }
        catch (Exception exception) {
            picture = null;
        }
        finally {
            if (dataInputStream != null) {
                try {
                    dataInputStream.close();
                }
                catch (Exception exception) {}
            }
        }
        if (picture == null) {
            return null;
        }
        cache.put(resId, picture);
        return picture;
    }
}
