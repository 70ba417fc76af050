/*
 * Holds one launchable activity's label, package and class, fixed at construction. It also holds a
 * user profile handle and an icon bitmap, which are set afterwards through setters.
 */
package com.lornerex.controlios.asistivetouch.item;

import android.graphics.Bitmap;
import android.os.UserHandle;

/**
 * A launcher activity of an installed app, in the user profile it was found in.
 */
public class ItemApplication {
    private final String label;
    private final String pkg;
    private final String className;
    /**
     * Null until setUserHandle is called.
     */
    private UserHandle userHandle;
    /**
     * Null until setBm is called; the icon is not part of the constructor, so it can be filled in
     * later.
     */
    private Bitmap bm;

    public ItemApplication(String label, String pkg, String className) {
        this.label = label;
        this.pkg = pkg;
        this.className = className;
    }

    public String getLabel() {
        return label;
    }

    public String getPkg() {
        return pkg;
    }

    public String getClassName() {
        return className;
    }

    public UserHandle getUserHandle() {
        return userHandle;
    }

    public void setUserHandle(UserHandle userHandle) {
        this.userHandle = userHandle;
    }

    public Bitmap getBm() {
        return bm;
    }

    public void setBm(Bitmap bm) {
        this.bm = bm;
    }
}
