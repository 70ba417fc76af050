/*
 * Sets the face after super in both the code constructor and the AttributeSet one used by
 * inflation, so it replaces any typeface given in XML attributes.
 */
package com.lornerex.controlios.asistivetouch.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in the system's bold sans-serif face. It is also inflated from item_color.
 */
public class TextB extends TextView {

    public TextB(Context context) {
        super(context);
        setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
    }

    public TextB(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
    }
}
