/*
 * Parses a tag-length-value byte format from a slice of a shared array, with a cursor that each
 * read moves toward limit. A field is a one-byte tag, a length in the varint form below, then that
 * many payload bytes. findNestedReader finds a field by tag and returns a reader scoped to its
 * payload. Reads past limit return -1 or 0 instead of throwing.
 */
package app.codec.binary;

import java.nio.charset.Charset;

public final class ProtoReader
{
    public static final Charset UTF8_CHARSET = Charset.forName("UTF-8");
    public final byte[] data;
    public int limit;
    public int position;

    static
    {
        Charset.forName("US-ASCII");
    }

    public ProtoReader(byte[] rawData, int off, int len)
    {
        data = rawData;
        position = off;
        // Clamping limit to the array end means off 2 and len 10 on an 8-byte array give limit 8.
        limit = Math.min(off + len, rawData.length);
    }

    public final int remaining() { return Math.max(0, limit - position); }

    public final int peekUnsignedByte()
    {
        return position < limit ? data[position] & 0xFF : -1;
    }

    /**
     * Takes everything from position to limit without moving position, as readUtf8String also
     * does, so it suits a reader scoped to one payload.
     */
    public final byte[] readBytes()
    {
        final int length = remaining();
        final byte[] data = new byte[length];
        System.arraycopy(this.data, position, data, 0, length);
        return data;
    }

    public final String readUtf8String()
    {
        return new String(data, position, remaining(), UTF8_CHARSET);
    }

    public final int readUnsignedByte() {
        return position < limit ? data[position++] & 0xFF : -1;
    }

    public final ProtoReader findNestedReader(final int tag)
    {
        final int start = position;
        int current;

        while ((current = peekUnsignedByte()) > -1)
        {
            if (current == tag)
            {
                readUnsignedByte();
                final int length = readVarint();
                ProtoReader nestedReader = new ProtoReader(data, position, length);
                // Rewinding leaves this reader's cursor where it was, found or not, so tags can be
                // looked up in any order.
                position = start;
                return nestedReader;
            }

            // Skipping each non-matching field by its length keeps payload bytes from being tested
            // as tags.
            skipField();
        }

        position = start;
        return null;
    }

    // One byte below 0x80, otherwise four bytes with the top bit of the first one set
    public final int readVarint()
    {
        // pendingLength counts the first byte, so the long form needs four bytes in total; with
        // fewer, the first byte is consumed and 0 returned. Example: 80 00 01 2C gives 1 << 8 |
        // 0x2C = 300.
        final int pendingLength = remaining();

        if (pendingLength < 1)
            return 0;

        final int current = readUnsignedByte();

        if (current < 0x80)
            return current;

        if (pendingLength < 4)
            return 0;

        final int b2 = readUnsignedByte();
        final int b3 = readUnsignedByte();
        final int b4 = readUnsignedByte();

        return (current & 0x7F) << 24 | b2 << 16 | b3 << 8 | b4;
    }

    public final int readUnsignedShort()
    {
        if (remaining() < 2)
            return 0;

        final int b1 = readUnsignedByte();
        final int b2 = readUnsignedByte();
        return b1 << 8 | b2;
    }

    public final long readUnsignedInt()
    {
        if (remaining() < 4)
            return 0;

        final int b1 = readUnsignedByte();
        final int b2 = readUnsignedByte();
        final int b3 = readUnsignedByte();
        final int b4 = readUnsignedByte();
        // Masking the shifted first byte keeps the value unsigned: FF 00 00 01 reads as
        // 4278190081.
        return (b1 << 24 & 0xFFFFFFFFL) + (b2 << 16) + (b3 << 8) + b4;
    }

    public final int[] readIntArray()
    {
        // Integer division drops a trailing 1 to 3 bytes.
        final int length = remaining() / 4;
        final int[] data = new int[length];

        for (int i = 0; i < length; i++)
            data[i] = (int) readUnsignedInt();

        return data;
    }

    /**
     * Returns bytes consumed: a tag, a length byte of 3 and 3 payload bytes advance position by 5.
     */
    public final int skipField()
    {
        final int start = position;
        readUnsignedByte();
        final int length = readVarint();
        position += length;

        return position - start;
    }
}
