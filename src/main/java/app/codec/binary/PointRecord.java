/*
 * Mutable record pairing an integer origin with separate float y and x scales.
 */
package app.codec.binary;

public final class PointRecord
{
    public int originX;
    public int originY;
    public float scaleY;
    public float scaleX;
}
