/*
 * Pairs a display name with an int value; both are fixed at construction and are read only through
 * the getters.
 */
package com.lornerex.controlios.asistivetouch.item;

/**
 * One choice of a record setting: the label shown and the value stored.
 */
public class ItemInt {
    private final String name;
    private final int value;

    public ItemInt(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }
}
