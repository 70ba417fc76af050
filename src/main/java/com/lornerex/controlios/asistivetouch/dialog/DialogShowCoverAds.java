/*
 * Shows a download prompt card whose message text and picture come from resource ids passed in,
 * followed by agree and cancel buttons. onCreate builds the layout in code, scaling sizes from the
 * screen width. onClick maps the agree id to DialogResult.onAction and any other click to
 * onCancel, then always closes. A null DialogResult leaves only the closing.
 */
package com.lornerex.controlios.asistivetouch.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lornerex.controlios.asistivetouch.R;
import com.lornerex.controlios.asistivetouch.custom.TextB;
import com.lornerex.controlios.asistivetouch.custom.TextM;
import com.lornerex.controlios.asistivetouch.utils.OtherUtils;

public class DialogShowCoverAds extends BaseDialog {
    /**
     * A string resource id passed to setText, not the text itself.
     */
    private final int content;
    private final DialogResult dialogResult;
    /**
     * A drawable resource id used by setImageResource.
     */
    private final int image;

    public DialogShowCoverAds(Context context, int content, int image, DialogResult dialogResult) {
        super(context);
        this.dialogResult = dialogResult;
        this.content = content;
        this.image = image;
    }

    // Id 123 is the agree button; any other click counts as cancel
    private void onClick(View v) {
        if (this.dialogResult != null) {
            if (v.getId() == 123) {
                this.dialogResult.onAction();
            } else {
                this.dialogResult.onCancel();
            }
        }
        // cancel() runs whether or not a listener exists, so every tap closes the dialog.
        cancel();
    }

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
        // At 1080 px this gives 43 px padding, 57 px for margin33, a 7 px title bottom margin and
        // a 777 px card width.
        int padding = width / 25;
        LinearLayout ll = new LinearLayout(getContext());
        ll.setGravity(Gravity.CENTER);
        LinearLayout ll1 = new LinearLayout(getContext());
        ll1.setOrientation(LinearLayout.VERTICAL);
        ll1.setGravity(Gravity.CENTER_HORIZONTAL);
        ll.addView(ll1, widthLl, LinearLayout.LayoutParams.WRAP_CONTENT);
        setContentView(ll);
        ll1.setBackground(OtherUtils.bgLayout(getContext(), Color.parseColor("#eaffffff")));
        TextB txtTitle = new TextB(getContext());
        txtTitle.setTextColor(Color.BLACK);
        txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (4.3f * width) / 100.0f);
        LinearLayout.LayoutParams paramsTitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin33 = (padding * 4) / 3;
        paramsTitle.setMargins(padding, margin33, padding, padding / 6);
        ll1.addView(txtTitle, paramsTitle);
        txtTitle.setText(R.string.download);
        txtTitle.setSingleLine();
        txtTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // Selecting the title makes the marquee scroll when the text is too long for one line.
        txtTitle.setSelected(true);
        TextM txtContent = new TextM(getContext());
        // The value is resolved through the app resources, so content must be a string resource
        // id.
        txtContent.setText(this.content);
        txtContent.setGravity(Gravity.CENTER_HORIZONTAL);
        txtContent.setTextColor(Color.BLACK);
        txtContent.setEllipsize(TextUtils.TruncateAt.END);
        txtContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, (3.3f * width) / 100.0f);
        LinearLayout.LayoutParams paramsContent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsContent.setMargins(padding, 0, padding, margin33);
        ll1.addView(txtContent, paramsContent);
        ImageView img = new ImageView(getContext());
        img.setImageResource(this.image);
        int widthImg = (width * 65) / 100;
        // The image box is 65% of the width with a 500:1024 height ratio, e.g. 702 px wide and
        // 702*500/1024 = 342 px tall at 1080.
        LinearLayout.LayoutParams paramsImg = new LinearLayout.LayoutParams(widthImg, (widthImg * 500) / 1024);
        paramsImg.setMargins(0, 0, 0, padding);
        ll1.addView(img, paramsImg);
        ll1.addView(vDivider(), LinearLayout.LayoutParams.MATCH_PARENT, 1);
        TextB txtAgree = new TextB(getContext());
        // onClick treats 123 as agreement. The cancel button's 124 just falls to the else branch.
        txtAgree.setId(123);
        txtAgree.setTextColor(Color.parseColor("#3478f6"));
        txtAgree.setTextSize(TypedValue.COMPLEX_UNIT_PX, (width * 4.3f) / 100.0f);
        txtAgree.setText(R.string.agree_app);
        txtAgree.setOnClickListener(this::onClick);
        txtAgree.setGravity(Gravity.CENTER);
        // Button row height is 11.5% of the width, 124 px at 1080, and the text is 4.3%, 46.44 px.
        ll1.addView(txtAgree, LinearLayout.LayoutParams.MATCH_PARENT, (int) ((11.5f * width) / 100.0f));
        ll1.addView(vDivider(), LinearLayout.LayoutParams.MATCH_PARENT, 1);
        TextM txtCancel = new TextM(getContext());
        txtCancel.setId(124);
        txtCancel.setTextColor(Color.parseColor("#3478f6"));
        txtCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (width * 4.3f) / 100.0f);
        txtCancel.setText(R.string.cancel);
        txtCancel.setOnClickListener(this::onClick);
        txtCancel.setGravity(Gravity.CENTER);
        ll1.addView(txtCancel, LinearLayout.LayoutParams.MATCH_PARENT, (int) ((11.5f * width) / 100.0f));
    }
}
