/*
 * Holds a tap position together with the labels collected at it.
 */
package com.lantanix.regenvorschau.showforecast;

public final class TouchHit {

    public final int x, y;
    public final String[] labels;

    public TouchHit(int x, int y, String[] labels) {

        this.x = x;
        this.y = y;
        this.labels = labels;
    }
}
