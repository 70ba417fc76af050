/*
 * Shows a confirmation card with a bold title, a message, a premium action button and a cancel
 * button, and reports the choice through DialogResult before closing. onCreate builds the layout
 * in code, scaling sizes from the screen width. onClick routes both buttons by view id.
 * DialogResult may be null, and then either button just closes the dialog.
 */
package com.lornerex.controlios.asistivetouch.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornerex.controlios.asistivetouch.R;
import com.lornerex.controlios.asistivetouch.utils.OtherUtils;

public class DialogPay extends BaseDialog {
    private final DialogResult dialogResult;

    public DialogPay(Context context, DialogResult dialogResult) {
        super(context);
        this.dialogResult = dialogResult;
    }

    // Id 123 is the action button; any other click counts as cancel
    private void onClick(View v) {
        // With no listener, both buttons only close the dialog.
        if (this.dialogResult != null) {
            if (v.getId() == 123) {
                this.dialogResult.onAction();
            } else {
                this.dialogResult.onCancel();
            }
        }
        cancel();
    }

    /**
     * A new View is made on each call because a view can have only one parent, and the layout adds
     * two dividers.
     */
    private View vDivider() {
        View divider = new View(getContext());
        divider.setBackgroundColor(Color.parseColor("#30000000"));
        return divider;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        int widthLl = (displayMetrics.widthPixels * 72) / 100;
        int width = displayMetrics.widthPixels;
        // Padding is 1/25 of the width here, e.g. 43 px at 1080. margin33 below is then 43*4/3 =
        // 57 px, and the title's bottom margin is 43/6 = 7 px.
        int padding = width / 25;
        LinearLayout ll = new LinearLayout(getContext());
        ll.setGravity(Gravity.CENTER);
        LinearLayout ll1 = new LinearLayout(getContext());
        ll1.setOrientation(LinearLayout.VERTICAL);
        ll1.setGravity(Gravity.CENTER_HORIZONTAL);
        // Card width is fixed at 72% of the screen (777 px at 1080), and its height wraps the
        // contents.
        ll.addView(ll1, widthLl, LinearLayout.LayoutParams.WRAP_CONTENT);
        setContentView(ll);
        ll1.setBackground(OtherUtils.bgLayout(getContext(), Color.parseColor("#eaffffff")));
        TextView txtTitle = new TextView(getContext());
        txtTitle.setTypeface(txtTitle.getTypeface(), Typeface.BOLD);
        txtTitle.setTextColor(Color.BLACK);
        // Title text is 4.3% of the width, 46.44 px at 1080. The message below uses 3.3%, 35.64
        // px.
        txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (4.3f * width) / 100.0f);
        LinearLayout.LayoutParams paramsTitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin33 = (padding * 4) / 3;
        paramsTitle.setMargins(padding, margin33, padding, padding / 6);
        ll1.addView(txtTitle, paramsTitle);
        txtTitle.setText(R.string.custom_touch);
        txtTitle.setSingleLine();
        txtTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A marquee scrolls only while the TextView is selected, so this call is what sets a long
        // single-line title moving.
        txtTitle.setSelected(true);
        TextView txtContent = new TextView(getContext());
        txtContent.setText(R.string.content_dialog_pay);
        txtContent.setGravity(Gravity.CENTER_HORIZONTAL);
        txtContent.setTextColor(Color.BLACK);
        txtContent.setEllipsize(TextUtils.TruncateAt.END);
        txtContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, (3.3f * width) / 100.0f);
        LinearLayout.LayoutParams paramsContent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsContent.setMargins(padding, 0, padding, margin33);
        ll1.addView(txtContent, paramsContent);
        ll1.addView(vDivider(), LinearLayout.LayoutParams.MATCH_PARENT, 1);
        TextView txtAction = new TextView(getContext());
        // Uses the title's typeface with bold style, so the action label matches the title.
        txtAction.setTypeface(txtTitle.getTypeface(), Typeface.BOLD);
        txtAction.setId(123);
        txtAction.setTextColor(Color.parseColor("#3478f6"));
        txtAction.setTextSize(TypedValue.COMPLEX_UNIT_PX, (width * 4.3f) / 100.0f);
        txtAction.setText(R.string.go_premium);
        txtAction.setOnClickListener(this::onClick);
        txtAction.setGravity(Gravity.CENTER);
        ll1.addView(txtAction, LinearLayout.LayoutParams.MATCH_PARENT, (int) ((11.5f * width) / 100.0f));
        ll1.addView(vDivider(), LinearLayout.LayoutParams.MATCH_PARENT, 1);
        TextView txtCancel = new TextView(getContext());
        // onClick checks only for 123, so this id sends the click to onCancel like any other
        // non-action id.
        txtCancel.setId(125);
        txtCancel.setTextColor(Color.parseColor("#3478f6"));
        txtCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (width * 4.3f) / 100.0f);
        txtCancel.setText(R.string.cancel);
        txtCancel.setOnClickListener(this::onClick);
        txtCancel.setGravity(Gravity.CENTER);
        ll1.addView(txtCancel, LinearLayout.LayoutParams.MATCH_PARENT, (int) ((11.5f * width) / 100.0f));
    }
}
