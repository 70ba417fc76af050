/*
 * Static queries of Settings, WifiManager and the permission system, each reading live state on
 * every call with nothing cached, plus one write to the auto-rotation setting. A setting that is
 * unset reads as off: airplane mode and mobile data default to 0, and brightness mode defaults to
 * manual. ActionUtils.setAutoBrightness reads through here before it writes.
 * checkSystemWriteSettingEndAction both checks and, when refused, opens the grant screen as a side
 * effect.
 */
package com.lornerex.controlios.asistivetouch.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.lornerex.controlios.asistivetouch.service.ServiceControl;

/**
 * Read-only checks of system state and granted permissions, plus the one rotation write the
 * panel makes.
 */
public class CheckUtils {

    public static boolean checkAirplane(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    public static boolean isAutoBrightness(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }

    /**
     * "mobile_data" is the global setting the system keeps for the cellular data switch.
     */
    public static boolean hasMobileData(Context context) {
        // Only the exact value 1 counts as on; any other stored value reads as off.
        return Settings.Global.getInt(context.getContentResolver(), "mobile_data", 0) == 1;
    }

    /**
     * isWifiApEnabled is hidden, so it is reached by reflection; false when it cannot be read.
     */
    public static boolean isApOn(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            // Any failure, such as a missing method, refused access or a null result being
            // unboxed, lands in the catch and reads as off.
            return (Boolean) wifiManager.getClass().getMethod("isWifiApEnabled").invoke(wifiManager);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean checkCanDrawOtherApp(Context context) {
        return Settings.canDrawOverlays(context);
    }

    public static boolean checkSystemWriteSetting(Context context) {
        return Settings.System.canWrite(context);
    }

    /**
     * Like checkSystemWriteSetting, but ends on the grant screen when access is missing.
     */
    public static boolean checkSystemWriteSettingEndAction(Context context) {
        if (Settings.System.canWrite(context))
            return true;
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        // NEW_TASK because the context may be a service; the false return is the state at call
        // time, not what the user picks on that screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return false;
    }

    public static void setAutoOrientationEnabled(boolean enabled, Context context) {
        // Writing needs write-settings access; 1 lets the sensor rotate the screen and 0 keeps it
        // fixed.
        Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, enabled ? 1 : 0);
    }

    public static boolean checkPer(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The setting is a ':'-separated list of flattened component names of enabled services.
     */
    public static boolean isAccessibilitySettingsOn(Context context) {
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (services == null)
            return false;
        ComponentName mine = new ComponentName(context, ServiceControl.class);
        // A value such as pkg/cls:other/cls splits into flattened names. A malformed or empty
        // piece unflattens to null and never equals mine, and a short form such as pkg/.cls
        // expands to the full class before comparing.
        for (String s : services.split(":")) {
            if (mine.equals(ComponentName.unflattenFromString(s)))
                return true;
        }
        return false;
    }
}
