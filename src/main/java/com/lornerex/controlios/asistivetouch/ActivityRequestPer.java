/*
 * Ties BaseSetting's permission row to the system settings screens. A tap reaches onRequestPer
 * through DialogPerResult and the user leaves for a settings screen; on return, onResume runs
 * checkPer again so the body sees the new state.
 */
package com.lornerex.controlios.asistivetouch;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.lornerex.controlios.asistivetouch.custom.BaseSetting;
import com.lornerex.controlios.asistivetouch.utils.CheckUtils;

/**
 * A screen whose body needs the accessibility service and the overlay permission. It opens the
 * system screen for what is missing and refreshes the body when the user comes back.
 */
public class ActivityRequestPer extends BaseActivity implements BaseSetting.DialogPerResult {

    /**
     * A subclass must assign this before the first onResume, which calls checkPer on it without a
     * null check.
     */
    protected BaseSetting baseSetting;

    /**
     * The accessibility service is asked for first; the overlay screen only once the service is
     * on, so each tap of the row leads to the next missing step.
     */
    @Override
    public void onRequestPer() {
        if (!CheckUtils.isAccessibilitySettingsOn(this)) {
            startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
        } else {
            // The package: URI opens the overlay screen for this app alone.
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName())));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The user may come back from a system settings screen with a permission changed.
        baseSetting.checkPer();
    }
}
