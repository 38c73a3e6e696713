/*
 * Plain mutable holder of three floats, with no behaviour.
 */
package com.lantanix.regenvorschau.showforecast;

public final class FloatTriple {
    public float first;
    public float second;
    public float third;

    public FloatTriple() {
    }
}
