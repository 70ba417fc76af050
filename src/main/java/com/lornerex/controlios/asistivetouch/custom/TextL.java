/*
 * Has only the Context constructor, so it is made in code and cannot be inflated from layout XML.
 */
package com.lornerex.controlios.asistivetouch.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * A TextView in the system's light sans-serif face.
 */
public class TextL extends TextView {

    public TextL(Context context) {
        super(context);
        setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
    }
}
