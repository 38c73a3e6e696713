/*
 * Immutable serializable holder of two values, compared field by field.
 */
package app.result;

import java.io.Serializable;

import app.support.StringDecoder;

public final class Pair implements Serializable
{
    public final Object first;
    public final Object second;

    public Pair(Object first, Object second)
    {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object other)
    {
        if (this == other) return true;
        if (!(other instanceof Pair)) return false;
        Pair pair = (Pair) other;
        if (!StringDecoder.objectsEqual(first, pair.first)) return false;
        if (!StringDecoder.objectsEqual(second, pair.second)) return false;
        return true;
    }

    @Override
    public final int hashCode()
    {
        // Combines the hashes as 31 * h1 + h2 with null counting as 0; hashes 1 and 2 give 33.
        int result = (first == null) ? 0 : first.hashCode();
        result = 31 * result + ((second == null) ? 0 : second.hashCode());
        return result;
    }

    @Override
    public final String toString() { return '(' + "" + first + ", " + second + ')'; }
}
