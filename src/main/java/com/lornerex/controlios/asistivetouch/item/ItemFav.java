/*
 * Holds a slot id and, optionally, the package and launcher class of an app, taken from an
 * ItemApplication.
 */
package com.lornerex.controlios.asistivetouch.item;

/**
 * One slot of the favourites page, stored as a Gson list by MyShare: the action id and, when the
 * slot holds an app, that app's package and launcher class.
 */
public class ItemFav {
    private final int id;
    private String pkg;
    private String className;

    public ItemFav(int id) {
        this.id = id;
    }

    /**
     * A null app leaves pkg and className null, the same as the one-argument constructor. The
     * app's label, user handle and icon are not kept.
     */
    public ItemFav(int id, ItemApplication app) {
        this.id = id;
        if (app != null) {
            pkg = app.getPkg();
            className = app.getClassName();
        }
    }

    public int getId() {
        return id;
    }

    public String getPkg() {
        return pkg;
    }

    public String getClassName() {
        return className;
    }
}
