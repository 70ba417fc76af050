/*
 * Static helpers over a private preferences file named rm_save, which is fetched anew on every
 * call. Writes use apply, so they return before the disk write finishes.
 */
package com.lornerex.controlios.asistivetouch.rm.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The pay flag and the ad timestamps, kept apart from MyShare in a preferences file of their own.
 */
public class RmSave {

    private static SharedPreferences getShare(Context context) {
        return context.getSharedPreferences("rm_save", Context.MODE_PRIVATE);
    }

    // False until the purchase flow stores a completed purchase.
    public static boolean getPay(Context context) {
        return getShare(context).getBoolean("pay", false);
    }

    public static void putPay(Context context, boolean pay) {
        // apply updates memory at once, so a getPay straight after, in the same process, already
        // sees the new value.
        getShare(context).edit().putBoolean("pay", pay).apply();
    }

    // The time of the last ad click, in ms.
    public static void putTimeAdsClick(Context context) {
        // Stores wall-clock time, so changing the device clock shifts any interval computed from
        // it.
        getShare(context).edit().putLong("time_ads_click", System.currentTimeMillis()).apply();
    }

    // The time the native ad slot was last set up, in ms.
    public static void putNativeAds(Context context) {
        getShare(context).edit().putLong("time_native_ads", System.currentTimeMillis()).apply();
    }
}
