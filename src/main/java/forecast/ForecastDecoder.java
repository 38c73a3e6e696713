package forecast;

import androidx.activity.result.ForecastSeries;

import app.codec.binary.ProtoReader;

import java.util.Arrays;

/**
 * Reads a forecast in the app's field codec: 1 start minute of the day, 2 minutes per step,
 * 3 probabilities and 4 intensities (four bytes each), 5 place name, 6 optional server message.
 */
public final class ForecastDecoder {
    public byte[] bytes;
    public int startTime;
    public Object data;
    public String placeName;
    public String errorText;

    public void decode(byte[] b, int off, int len) {
        // The bytes are copied, so later changes to b do not reach them; the whole copy is passed
        // on to the forecast screen.
        bytes = Arrays.copyOfRange(b, off, off + len);
        ProtoReader reader = new ProtoReader(bytes, 0, bytes.length);
        // Fields 1 to 4 are read without a null check, so a forecast must carry them.
        startTime = (int) reader.findNestedReader(1).readUnsignedInt();
        int step = (int) reader.findNestedReader(2).readUnsignedInt();
        // Intensities (field 4) are passed before probabilities (field 3) to match the
        // constructor's order.
        data = new ForecastSeries(step, reader.findNestedReader(4).readIntArray(), reader.findNestedReader(3).readIntArray());
        ProtoReader name = reader.findNestedReader(5);
        // A missing name reads as an empty string, while a missing message stays null.
        placeName = name == null ? "" : name.readUtf8String();
        ProtoReader message = reader.findNestedReader(6);
        errorText = message == null ? null : message.readUtf8String();
    }
}
