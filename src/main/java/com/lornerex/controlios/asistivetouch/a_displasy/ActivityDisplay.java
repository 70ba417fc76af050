/*
 * Activity screen whose entire content is a ViewAssisDisplay, which requires this activity as its
 * context.
 */
package com.lornerex.controlios.asistivetouch.a_displasy;

import android.os.Bundle;

import com.lornerex.controlios.asistivetouch.BaseActivity;

public class ActivityDisplay extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ViewAssisDisplay(this));
    }

}
