/*
 * Built in code only, like TextL: without an AttributeSet constructor, layout inflation cannot
 * create it.
 */
package com.lornerex.controlios.asistivetouch.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * A TextView in the system's medium sans-serif face.
 */
public class TextM extends TextView {

    public TextM(Context context) {
        super(context);
        setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }
}
