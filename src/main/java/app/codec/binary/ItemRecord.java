/*
 * Mutable record of public fields: a count, a timestamp, three strings and two ints.
 */
package app.codec.binary;

public final class ItemRecord
{
    public int count;
    public long timestamp;
    public String label;
    public String url;
    public String title;
    public int kind;
    public int flags;
}
