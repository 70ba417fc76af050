/*
 * Builds an icon-over-label cell of fixed size from the screen width; setApp fills it from an
 * ItemApplication and can be called again to show another app.
 */
package com.lornerex.controlios.asistivetouch.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lornerex.controlios.asistivetouch.R;
import com.lornerex.controlios.asistivetouch.item.ItemApplication;

/**
 * One cell of the app grid: the app's icon above its label.
 */
public class LayoutAllApp extends LinearLayout {

    private final ImageView imIcon;
    private final TextL tvLabel;

    public LayoutAllApp(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int w = getResources().getDisplayMetrics().widthPixels;
        // On a 1080 px screen the padding is 21 px, the icon 129 px square and the label text 32.4
        // px.
        int padding = w / 50;
        setPadding(padding, padding, padding, padding);

        imIcon = new ImageView(context);
        imIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int sizeIcon = w * 12 / 100;
        addView(imIcon, sizeIcon, sizeIcon);

        tvLabel = new TextL(context);
        tvLabel.setTextColor(Color.BLACK);
        tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, w * 3f / 100);
        tvLabel.setGravity(Gravity.CENTER_HORIZONTAL);
        // One line keeps a long label from making the cell taller than its neighbours.
        tvLabel.setSingleLine();
        tvLabel.setPadding(0, padding / 2, 0, 0);
        addView(tvLabel, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setApp(ItemApplication item) {
        tvLabel.setText(item.getLabel());
        // Both branches set an image, so a reused cell never keeps the previous app's bitmap when
        // the new app has none.
        if (item.getBm() != null) {
            imIcon.setImageBitmap(item.getBm());
        } else {
            imIcon.setImageResource(R.drawable.icon_null);
        }
    }
}
