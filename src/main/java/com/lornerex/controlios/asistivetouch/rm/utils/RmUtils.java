/*
 * Sends the user to a package's store listing by firing a view intent on a market URI built from
 * that package name.
 */
package com.lornerex.controlios.asistivetouch.rm.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class RmUtils {

    /**
     * Opens the store page of pkg.
     */
    public static void ratePkg(Context context, String pkg) {
        // The new-task flag lets callers pass a non-activity context, such as the application;
        // with no app handling market links, startActivity throws.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
