/*
 * Plain data holder: two public string fields and no behaviour.
 */
package com.lornerex.controlios.asistivetouch.ads;

/**
 * One entry of the cached ads list (MyShare.getAds): nam "0" hides the entry, pkg names the app.
 */
public class ItemMyAds {
    public String nam;
    public String pkg;
}
