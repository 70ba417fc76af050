// Stand-in for the ads module's native ad view. No ad network is reached, so the slot stays
// empty.
package com.lornerex.controlios.asistivetouch.rm.nativenew;

import android.content.Context;
import android.widget.LinearLayout;

public class ViewNative extends LinearLayout {

    public ViewNative(Context context) {
        super(context);
    }
}
