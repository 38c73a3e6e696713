/*
 * ByteArrayOutputStream that exposes its live internal array and byte count without copying; only
 * the first getCount bytes hold written data.
 */
package app.regen.ui;

import java.io.ByteArrayOutputStream;

public final class BufferAccessStream extends ByteArrayOutputStream {
    public BufferAccessStream(final int capacity) {
        super(capacity);
    }

    public final byte[] getBuffer() {
        return buf;
    }

    public final int getCount() {
        return count;
    }
}
