/*
 * Holds string constants and one entry point, getItemAds, which passes the context straight to
 * MyShare.putAds; none of the constants are read in this class.
 */
package com.lornerex.controlios.asistivetouch.ads;

import android.content.Context;

import com.lornerex.controlios.asistivetouch.utils.MyShare;

public class LoadAds {
    public static final String LAUNCHER = "com.ilauncher.launcherios.widget";
    public static final String LOCK = "com.lockscreen.ilock.lockios";
    public static final String CONTROL = "com.notificationcenter.icenter";
    public static final String ADS_LINK = "https://files.example/ads_launcher_lock_control_assistive.txt?dl=0";

    public static void getItemAds(Context context) {
        MyShare.putAds(context);
    }
}
