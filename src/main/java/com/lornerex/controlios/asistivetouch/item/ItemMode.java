/*
 * Holds three ints that are fixed at construction and read only through getters: the action id,
 * plus the int values used as the label and the icon.
 */
package com.lornerex.controlios.asistivetouch.item;

/**
 * One action of the assistive menu: its id (AssistiveUtils.A_*), its label and its icon.
 */
public class ItemMode {
    private final int id;
    private final int text;
    private final int image;

    public ItemMode(int id, int text, int image) {
        this.id = id;
        this.text = text;
        this.image = image;
    }

    public int getId() {
        return id;
    }

    public int getText() {
        return text;
    }

    public int getImage() {
        return image;
    }
}
