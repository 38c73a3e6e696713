/*
 * Tests ProtoWriter and ProtoReader round trips. Fields written by tag are found again by
 * findNestedReader, a long string does not hide the fields after it, an absent tag gives null, and
 * a nested message is reached through its outer tag.
 */
package app.codec.binary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ProtoCodecTest
{
    @Test
    public void fieldsWrittenAreFoundByTagAndReadBack()
    {
        final String longText = new String(new char[300]).replace('\0', 'x');
        final ProtoWriter writer = new ProtoWriter(0);
        // One byte is written ahead of the fields, so the reader at 618 starts at offset 1 and
        // length minus one to skip it.
        writer.writeByte(0x65);
        writer.writeUtf8String(1, "Köln");
        writer.writeFixed32(2, 28_000_000L);
        writer.writeUtf8String(3, longText);
        writer.writeBool(4, true);
        final byte[] bytes = writer.toByteArray();

        final ProtoReader reader = new ProtoReader(bytes, 1, bytes.length - 1);
        assertEquals("Köln", reader.findNestedReader(1).readUtf8String());
        assertEquals(28_000_000L, reader.findNestedReader(2).readUnsignedInt());
        // 300 bytes need the four-byte length form, and the field after it is still found.
        assertEquals(longText, reader.findNestedReader(3).readUtf8String());
        // The bool written as true reads back as the unsigned byte 1.
        assertEquals(1, reader.findNestedReader(4).readUnsignedByte());
        assertNull(reader.findNestedReader(5));
    }

    @Test
    public void nestedMessageIsReadThroughItsTag()
    {
        final ProtoWriter inner = new ProtoWriter(4);
        // All 32 bits are set, so the test checks that readUnsignedInt gives 4294967295 and not
        // -1.
        inner.writeFixed32(21, 0xFFFFFFFFL);
        final ProtoWriter outer = new ProtoWriter(4);
        outer.writeMessageField(9, inner);

        final ProtoReader field = new ProtoReader(outer.toByteArray(), 0, outer.length).findNestedReader(9);
        assertEquals(4294967295L, field.findNestedReader(21).readUnsignedInt());
    }
}
