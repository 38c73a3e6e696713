/*
 * Builds the tag-length-value bytes that ProtoReader parses, appending to a growable array whose
 * used size is length. Each field writer emits a one-byte tag, a length, then the payload;
 * writeMessageField embeds another writer's bytes as a field that findNestedReader can open.
 * writeFloat and writeBytes append raw bytes without tag or length, so callers frame those
 * themselves.
 */
package app.codec.binary;

import java.nio.charset.Charset;
import java.util.Arrays;

public final class ProtoWriter
{
    public static final Charset UTF8_CHARSET = Charset.forName("UTF-8");
    public static final Charset US_ASCII_CHARSET = Charset.forName("US-ASCII");
    public byte[] buffer;
    public int length;

    public ProtoWriter(int initialCapacity)
    {
        buffer = new byte[initialCapacity];
    }

    /**
     * When the buffer is exactly full the writer's own array is returned, so later writes to
     * either are shared.
     */
    public final byte[] toByteArray() { return length == buffer.length
            ? buffer
            : Arrays.copyOf(buffer, length); }

    public final void writeAsciiString(final int tag, final String value)
    {
        // A null value writes a field with length 0.
        final byte[] data = value == null ? new byte[0] : value.getBytes(US_ASCII_CHARSET);
        writeByte(tag);
        writeVarint(data.length);
        writeBytes(data, 0, data.length);
    }

    public final void writeBool(final int tag, final boolean value)
    {
        writeByte(tag);
        writeByte(1);
        writeByte(value ? 1 : 0);
    }

    public final void writeVarintField(final int tag, final int value)
    {
        writeByte(tag);
        writeByte(1);
        // writeByte keeps only the low 8 bits, so 300 is stored as 0x2C.
        writeByte(value);
    }

    public final void writeMessageField(final int tag, final ProtoWriter message)
    {
        writeByte(tag);
        writeVarint(message.length);
        writeBytes(message.buffer, 0, message.length);
    }

    /**
     * Mirrors readVarint: 300 becomes 80 00 01 2C, while 127 stays one byte.
     */
    public final void writeVarint(final int current)
    {
        if (current < 0x80)
        {
            writeByte(current);
        }
        else
        {
            writeByte(0x80 | current >>> 24 & 0xFF);
            writeByte(current >>> 16 & 0xFF);
            writeByte(current >>> 8 & 0xFF);
            writeByte(current & 0xFF);
        }
    }

    public final void writeByte(final int value)
    {
        final int newLength = length + 1;

        if (buffer.length < newLength)
        {
            // Capacity doubles, or grows to exactly the needed size when doubling is too small,
            // e.g. from 0 to 1.
            final int largestCapacity = Math.max(buffer.length << 1, newLength);
            buffer = Arrays.copyOf(buffer, largestCapacity);
        }

        buffer[length] = (byte) value;
        length++;
    }

    public final void writeBytes(final byte[] value, final int off, final int len)
    {
        // The copy is clamped to the bytes that actually follow off in value.
        final int availableLength = Math.min(len, value.length - off);
        final int newLength = length + availableLength;

        if (buffer.length < newLength)
        {
            final int largestCapacity = Math.max(buffer.length << 1, newLength);
            buffer = Arrays.copyOf(buffer, largestCapacity);
        }

        System.arraycopy(value, off, buffer, length, availableLength);
        length += availableLength;
    }

    public final void writeFloat(final float value)
    {
        final int bits = Float.floatToIntBits(value);
        writeByte(bits >>> 24 & 0xFF);
        writeByte(bits >>> 16 & 0xFF);
        writeByte(bits >>> 8 & 0xFF);
        writeByte(bits & 0xFF);
    }

    /**
     * Big-endian, matching readUnsignedInt; the long parameter lets values up to 0xFFFFFFFF
     * through.
     */
    public final void writeFixed32(final int tag, final long value)
    {
        writeByte(tag);
        writeByte(4);
        writeByte((int) (value >>> 24 & 0xFF));
        writeByte((int) (value >>> 16 & 0xFF));
        writeByte((int) (value >>> 8 & 0xFF));
        writeByte((int) (value & 0xFF));
    }

    public final void writeUtf8String(final int tag, final String value)
    {
        final byte[] data = value == null ? new byte[0] : value.getBytes(UTF8_CHARSET);
        writeByte(tag);
        writeVarint(data.length);
        writeBytes(data, 0, data.length);
    }
}
