/*
 * Builds a rating dialog entirely in code, sized from the screen width: a bold title, a row of
 * five star images, a thin divider and a cancel text, all in a fixed-width column. onCreate lays
 * out the views and points all six clickable views at the one handler, onClick. onClick tells a
 * star from cancel by view id alone. A star calls MyShare and RmUtils before the dialog is
 * cancelled, and the optional RateResult is called last.
 */
package com.lornerex.controlios.asistivetouch.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornerex.controlios.asistivetouch.R;
import com.lornerex.controlios.asistivetouch.rm.utils.RmUtils;
import com.lornerex.controlios.asistivetouch.utils.MyShare;
import com.lornerex.controlios.asistivetouch.utils.OtherUtils;

/**
 * Five stars and a cancel button. A star records the rating and opens this app's store page;
 * either button closes the dialog and then calls rateResult, when there is one.
 */
public class RateDialog extends BaseDialog {
    /**
     * Null when the one-argument constructor is used, and then closing notifies no one.
     */
    private final RateResult rateResult;

    public interface RateResult {
        void onClose();
    }

    public RateDialog(Context context) {
        this(context, null);
    }

    public RateDialog(Context context, RateResult rateResult) {
        super(context);
        this.rateResult = rateResult;
    }

    // Id 123 is a star; any other click is cancel
    private void onClick(View v) {
        if (v.getId() == 123) {
            MyShare.rated(getContext());
            RmUtils.ratePkg(getContext(), getContext().getPackageName());
        }
        // The store page is launched before cancel, and onClose runs only after cancel, so the
        // caller sees the dialog already dismissing.
        cancel();
        if (this.rateResult != null) {
            this.rateResult.onClose();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        // The column takes 72% of the screen width, e.g. 1080 * 72 / 100 = 777 px (777.6
        // truncated) at 1080 px wide.
        int widthLl = (width * 72) / 100;
        // Padding is 1/25 of screen width, e.g. 43 px at 1080 px wide.
        int padding = width / 25;
        LinearLayout ll = new LinearLayout(getContext());
        ll.setGravity(Gravity.CENTER);
        LinearLayout ll1 = new LinearLayout(getContext());
        ll1.setOrientation(LinearLayout.VERTICAL);
        ll1.setGravity(Gravity.CENTER_HORIZONTAL);
        // The outer layout centres the fixed-width column, and the column's height follows its
        // content.
        ll.addView(ll1, widthLl, LinearLayout.LayoutParams.WRAP_CONTENT);
        setContentView(ll);
        ll1.setBackground(OtherUtils.bgLayout(getContext(), Color.parseColor("#eaffffff")));
        TextView txtTitle = new TextView(getContext());
        txtTitle.setTypeface(txtTitle.getTypeface(), Typeface.BOLD);
        txtTitle.setTextColor(Color.BLACK);
        // Text size is 4.3% of the width in raw pixels, e.g. 46.44 px at 1080 px wide, so it
        // scales with the screen and not with the user's font scale.
        txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (4.3f * width) / 100.0f);
        txtTitle.setText(R.string.rate_star);
        LinearLayout.LayoutParams paramsTitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A third more than padding, used above the title and below the stars, e.g. 43 * 4 / 3 =
        // 57 px at 1080 px wide.
        int margin33 = (padding * 4) / 3;
        paramsTitle.setMargins(padding, margin33, padding, padding);
        ll1.addView(txtTitle, paramsTitle);
        LinearLayout llStar = new LinearLayout(getContext());
        LinearLayout.LayoutParams paramsStar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsStar.setMargins(0, 0, 0, margin33);
        ll1.addView(llStar, paramsStar);
        // Each star is 1/10 of screen width, e.g. 108 px at 1080 px wide.
        int sizeStar = width / 10;
        for (int i = 0; i < 5; i++) {
            ImageView imgStar = new ImageView(getContext());
            // All five stars share id 123, so whichever star is tapped, onClick does exactly the
            // same thing.
            imgStar.setId(123);
            imgStar.setImageResource(R.drawable.ic_star);
            // A tenth of the star size on each side, e.g. 10 px of 108, spaces the icons inside
            // their square cells.
            imgStar.setPadding(sizeStar / 10, 0, sizeStar / 10, 0);
            imgStar.setOnClickListener(this::onClick);
            llStar.addView(imgStar, sizeStar, sizeStar);
        }
        View divider = new View(getContext());
        divider.setBackgroundColor(Color.parseColor("#30000000"));
        // A 1 px line across the full column width separates the stars from the cancel row.
        ll1.addView(divider, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        TextView txtCancel = new TextView(getContext());
        // Any id other than 123 counts as cancel.
        txtCancel.setId(125);
        txtCancel.setTextColor(Color.parseColor("#3478f6"));
        txtCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (width * 4.3f) / 100.0f);
        txtCancel.setText(R.string.cancel);
        txtCancel.setOnClickListener(this::onClick);
        txtCancel.setGravity(Gravity.CENTER);
        // The cancel row fills the column width and is 11.5% of the screen width tall, e.g. (int)
        // 124.2 = 124 px at 1080 px wide.
        ll1.addView(txtCancel, LinearLayout.LayoutParams.MATCH_PARENT, (int) ((11.5f * width) / 100.0f));
    }
}
