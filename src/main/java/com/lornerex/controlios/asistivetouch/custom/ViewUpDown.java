/*
 * Forwards each tap to UpDownResult, which is read at tap time; the buttons are text glyphs of
 * fixed size, sized from the screen width.
 */
package com.lornerex.controlios.asistivetouch.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A minus / plus pair split by a thin line. The caller sets the background.
 */
public class ViewUpDown extends LinearLayout {

    public interface UpDownResult {
        void onUp();

        void onDown();
    }

    private UpDownResult upDownResult;

    public ViewUpDown(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int w = getResources().getDisplayMetrics().widthPixels;
        // On a 1080 px screen each button is 129 px wide with 64.8 px glyphs.
        int widthButton = w * 12 / 100;

        TextL tvDown = makeButton("\u2212", w);
        // The listener is read when tapped, so setUpDownResult must run before the first tap or
        // the tap throws NullPointerException.
        tvDown.setOnClickListener(v -> upDownResult.onDown());
        addView(tvDown, widthButton, LayoutParams.MATCH_PARENT);

        View vLine = new View(context);
        vLine.setBackgroundColor(Color.parseColor("#c4c4c7"));
        LayoutParams params = new LayoutParams(2, LayoutParams.MATCH_PARENT);
        // The divider stops w/100 short of the top and bottom, 10 px at 1080 px.
        params.setMargins(0, w / 100, 0, w / 100);
        addView(vLine, params);

        TextL tvUp = makeButton("+", w);
        tvUp.setOnClickListener(v -> upDownResult.onUp());
        addView(tvUp, widthButton, LayoutParams.MATCH_PARENT);
    }

    private TextL makeButton(String text, int w) {
        TextL tv = new TextL(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, w * 6f / 100);
        // Without font padding the glyph's box hugs it, so gravity centres the sign itself.
        tv.setIncludeFontPadding(false);
        return tv;
    }

    public void setUpDownResult(UpDownResult upDownResult) {
        this.upDownResult = upDownResult;
    }
}
