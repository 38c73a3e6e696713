package streams;

import java.io.InputStream;
import java.util.zip.InflaterInputStream;

/** Reads the zlib-compressed bytes of a wind grid (WindsManager.WindData.readBytes). */
public final class BufferedByteReader extends InflaterInputStream {
    public BufferedByteReader(InputStream in) {
        super(in);
    }
}
