/*
 * Activity screen whose entire content is a LayoutColorChange built with this activity as its
 * context.
 */
package com.lornerex.controlios.asistivetouch.a_color;

import android.os.Bundle;

import com.lornerex.controlios.asistivetouch.BaseActivity;

public class ActivityColorChange extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new LayoutColorChange(this));
    }
}
