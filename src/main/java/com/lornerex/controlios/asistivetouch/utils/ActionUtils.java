/*
 * Static helpers that start activities: fixed web links, the still-image camera, several system
 * settings screens, this package's write-settings grant screen and the launcher entries of
 * installed apps, plus one write that flips the brightness mode. Every intent passes through
 * startNewTask, which replaces the intent's flags with FLAG_ACTIVITY_NEW_TASK before starting it.
 * setAutoBrightness reads the current mode through CheckUtils.isAutoBrightness and writes the
 * opposite, so two calls in a row return to the starting mode. No method here catches what
 * startActivity throws when nothing handles an intent; that is left to the callers.
 */
package com.lornerex.controlios.asistivetouch.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import com.lornerex.controlios.asistivetouch.item.ItemApplication;

/**
 * Opens links, system screens and apps. Callers include the service, so every intent carries
 * FLAG_ACTIVITY_NEW_TASK.
 */
public class ActionUtils {

    public static void openLink(Context context, String link) {
        // Uri.parse does no validation, so a malformed link only shows up when startActivity finds
        // no handler for it.
        startNewTask(context, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    public static void openOtherApps(Context context) {
        openLink(context, "https://other-apps.example");
    }

    public static void openFacebook(Context context) {
        openLink(context, "https://facebook-page.example");
    }

    public static void openInstagram(Context context) {
        openLink(context, "https://instagram-page.example");
    }

    public static void openCameraDefault(Context context) {
        startNewTask(context, new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA));
    }

    public static void openSettingAirplane(Context context) {
        startNewTask(context, new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS));
    }

    public static void openSettingData(Context context) {
        startNewTask(context, new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));
    }

    public static void openSettingWifi(Context context) {
        startNewTask(context, new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    /**
     * There is no public action for tethering, so the settings app's own screen is named; it
     * throws where that screen is missing, and callers fall back to openSettingW.
     */
    public static void openSettingHotspot(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // An explicit component with ACTION_MAIN and no category, so only that exact activity in
        // the settings package can be resolved.
        intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.TetherSettings"));
        startNewTask(context, intent);
    }

    public static void openSettingW(Context context) {
        startNewTask(context, new Intent(Settings.ACTION_SETTINGS));
    }

    public static void openWriteSetting(Context context) {
        // The package: URI scopes the grant screen to this app instead of a list of every app.
        startNewTask(context, new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                Uri.parse("package:" + context.getPackageName())));
    }

    /**
     * Flips between automatic and manual brightness; needs write-settings access.
     */
    public static void setAutoBrightness(Context context) {
        // Example: a stored mode of automatic makes this write MANUAL; the next call then reads
        // manual and writes AUTOMATIC back.
        int mode = CheckUtils.isAutoBrightness(context) ? Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL
                : Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
    }

    /**
     * Apps found in another profile (work profile) start through LauncherApps in that profile.
     */
    public static void openApp(Context context, ItemApplication app) {
        ComponentName component = new ComponentName(app.getPkg(), app.getClassName());
        // A null handle takes the plain path, where a launcher-style intent opens the activity as
        // if it were tapped on the home screen.
        if (app.getUserHandle() != null) {
            LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
            launcherApps.startMainActivity(component, app.getUserHandle(), null, null);
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(component);
            startNewTask(context, intent);
        }
    }

    private static void startNewTask(Context context, Intent intent) {
        // setFlags overwrites any flags already on the intent, so callers cannot add flags
        // beforehand. NEW_TASK is needed because the context may be a service rather than an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
