/*
 * Wraps the varargs int array it is given: one colour gives a one-element array, and no argument
 * gives an empty array.
 */
package com.lornerex.controlios.asistivetouch.item;

/**
 * One colour, or the colours of a gradient. Stored with Gson by MyShare.
 */
public class ItemColorDefault {
    private final int[] colors;

    public ItemColorDefault(int... colors) {
        this.colors = colors;
    }

    public int[] getColors() {
        return colors;
    }
}
