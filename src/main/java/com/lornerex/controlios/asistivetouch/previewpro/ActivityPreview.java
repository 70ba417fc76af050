/*
 * Lays out a vertical column entirely in code, sized from the screen width: an icon, a bold title,
 * a description, a filled button and a white close button. Only the filled button sets RESULT_OK
 * before finishing. The close text and a back press just finish, so the caller receives the
 * default RESULT_CANCELED.
 */
package com.lornerex.controlios.asistivetouch.previewpro;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornerex.controlios.asistivetouch.BaseActivity;
import com.lornerex.controlios.asistivetouch.R;
import com.lornerex.controlios.asistivetouch.utils.OtherUtils;

/**
 * The premium preview shown over the main screen to unpaid users. It tells what premium unlocks;
 * Go Premium returns RESULT_OK so that the main screen starts the purchase, and the close control
 * only returns to the main screen.
 */
public class ActivityPreview extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int width = OtherUtils.getWidthScreen(this);
        // A 25th of the width, e.g. 43 px at 1080 px wide; it is the column's padding and also the
        // unit for the gaps between views.
        int padding = width / 25;

        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.CENTER_HORIZONTAL);
        ll.setPadding(padding, padding, padding, padding);
        setContentView(ll);

        ImageView imIcon = new ImageView(this);
        imIcon.setImageResource(R.drawable.ic_premium);
        // The icon is a square a quarter of the width wide, e.g. 270 px, pushed down by a fifth of
        // the width, e.g. 216 px at 1080 px wide.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width / 4, width / 4);
        lp.setMargins(0, width / 5, 0, padding);
        ll.addView(imIcon, lp);

        TextView tvTitle = new TextView(this);
        tvTitle.setText(R.string.go_premium);
        tvTitle.setTypeface(tvTitle.getTypeface(), Typeface.BOLD);
        tvTitle.setTextColor(Color.BLACK);
        // All text sizes are raw pixels taken from the width: the title 6% (64.8 px at 1080), the
        // body 4% and the buttons 4.3%. Text therefore scales with the screen and not with the
        // font setting.
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 6f / 100);
        ll.addView(tvTitle, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView tvContent = new TextView(this);
        tvContent.setText(R.string.content_dialog_pay);
        tvContent.setGravity(Gravity.CENTER_HORIZONTAL);
        tvContent.setTextColor(Color.BLACK);
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 4f / 100);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Double padding below the text sets the buttons apart from it.
        lp.setMargins(0, padding, 0, padding * 2);
        ll.addView(tvContent, lp);

        TextView tvPremium = new TextView(this);
        tvPremium.setText(R.string.go_premium);
        tvPremium.setGravity(Gravity.CENTER);
        tvPremium.setTextColor(Color.WHITE);
        tvPremium.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 4.3f / 100);
        tvPremium.setBackground(OtherUtils.bgLayout(this, Color.parseColor("#3478f6")));
        // setResult must come before finish, or the caller would not receive RESULT_OK.
        tvPremium.setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
        // Both buttons are 72% of the width by 11.5% of it, e.g. 777 by 124 px at 1080 px wide,
        // the same sizes as RateDialog's column and cancel row.
        lp = new LinearLayout.LayoutParams(width * 72 / 100, (int) (width * 11.5f / 100));
        lp.setMargins(0, 0, 0, padding);
        ll.addView(tvPremium, lp);

        TextView tvClose = new TextView(this);
        tvClose.setText(R.string.cancel);
        tvClose.setGravity(Gravity.CENTER);
        tvClose.setTextColor(Color.parseColor("#3478f6"));
        tvClose.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 4.3f / 100);
        tvClose.setBackground(OtherUtils.bgLayout(this, Color.WHITE));
        tvClose.setOnClickListener(v -> finish());
        ll.addView(tvClose, width * 72 / 100, (int) (width * 11.5f / 100));
    }
}
