// Stand-in for the ads module's manager, which sets up the ad network when created. There is no
// ad network here, so creating it does nothing.
package com.lornerex.controlios.asistivetouch.rm;

import android.content.Context;

public class RmManager {

    public RmManager(Context context) {
    }
}
