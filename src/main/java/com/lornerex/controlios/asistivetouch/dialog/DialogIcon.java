/*
 * Shows an icon picker with a four-column emoji grid above a gallery button and a cancel button. A
 * chosen emoji is saved through MyShare and IconResult.onUpdateIcon is called. The gallery button
 * calls IconResult.onPickPhoto, and cancel only closes. Every choice ends in cancel(), which is
 * the only way out because setCancelable(false) stops back and outside touches from closing it.
 */
package com.lornerex.controlios.asistivetouch.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lornerex.controlios.asistivetouch.R;
import com.lornerex.controlios.asistivetouch.adapter.AdapterEmoji;
import com.lornerex.controlios.asistivetouch.custom.TextB;
import com.lornerex.controlios.asistivetouch.custom.TextM;
import com.lornerex.controlios.asistivetouch.utils.MyShare;
import com.lornerex.controlios.asistivetouch.utils.OtherUtils;

public class DialogIcon extends Dialog {
    private final IconResult iconResult;

    public DialogIcon(Context context, IconResult iconResult) {
        super(context);
        // FEATURE_NO_TITLE removes the title bar. It must be requested before setContentView in
        // onCreate, which is why it is done here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Transparent window background, so only the inner layout's own background is drawn
        // instead of the default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back and outside touches do nothing, so the dialog closes only through onClick or
        // onEmojiSelected.
        setCancelable(false);
        this.iconResult = iconResult;
    }

    // Id 2 is the gallery button; any other click just closes the dialog
    private void onClick(View v) {
        // The cancel text has no id set, so its getId() is View.NO_ID and the click falls through
        // to cancel() alone.
        if (v.getId() == 2) {
            this.iconResult.onPickPhoto();
        }
        cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        int widthLl = (displayMetrics.widthPixels * 72) / 100;
        int width = displayMetrics.widthPixels;
        // This card is taller than in the other dialogs: 13/10 of the screen width, e.g. 1404 px
        // at 1080 px, with 36 px padding.
        int heightAll = (width * 13) / 10;
        int padding = width / 30;
        LinearLayout ll = new LinearLayout(getContext());
        ll.setGravity(Gravity.CENTER);
        LinearLayout ll1 = new LinearLayout(getContext());
        ll1.setOrientation(LinearLayout.VERTICAL);
        ll1.setGravity(Gravity.CENTER_HORIZONTAL);
        ll.addView(ll1, widthLl, heightAll);
        setContentView(ll);
        RecyclerView rv = new RecyclerView(getContext());
        // Zero height with weight 1 lets the grid take whatever height is left after the
        // fixed-height buttons and the 1 px dividers.
        LinearLayout.LayoutParams paramsRv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
        paramsRv.setMargins(0, padding, 0, padding);
        ll1.addView(rv, paramsRv);
        rv.setAdapter(new AdapterEmoji(getContext(), this::onEmojiSelected));
        rv.setLayoutManager(new GridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false));
        View dividerEmoji = new View(getContext());
        dividerEmoji.setBackgroundColor(Color.parseColor("#30000000"));
        ll1.addView(dividerEmoji, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        TextB txtGallery = new TextB(getContext());
        // This is the id onClick checks before asking for a gallery pick.
        txtGallery.setId(2);
        txtGallery.setTextColor(Color.parseColor("#3478f6"));
        txtGallery.setTextSize(TypedValue.COMPLEX_UNIT_PX, (4.3f * width) / 100.0f);
        txtGallery.setText(R.string.gallery);
        txtGallery.setOnClickListener(this::onClick);
        txtGallery.setGravity(Gravity.CENTER);
        // Row height is 11.5% of screen width truncated to an int, 124 px at 1080. Text size is
        // 4.3%, 46.44 px.
        ll1.addView(txtGallery, LinearLayout.LayoutParams.MATCH_PARENT, (int) ((11.5f * width) / 100.0f));
        View dividerGallery = new View(getContext());
        dividerGallery.setBackgroundColor(Color.parseColor("#30000000"));
        ll1.addView(dividerGallery, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        TextM txtCancel = new TextM(getContext());
        txtCancel.setTextColor(Color.parseColor("#3478f6"));
        txtCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (4.3f * width) / 100.0f);
        txtCancel.setText(R.string.cancel);
        txtCancel.setOnClickListener(this::onClick);
        txtCancel.setGravity(Gravity.CENTER);
        ll1.addView(txtCancel, LinearLayout.LayoutParams.MATCH_PARENT, (int) ((width * 11.5f) / 100.0f));
        ll1.setBackground(OtherUtils.bgLayout(getContext(), Color.parseColor("#eaffffff")));
    }

    // Position 0 and 1 select the default icon (square or circle); others use the picked emoji
    void onEmojiSelected(int position, String emoji) {
        // Both default positions clear the stored custom icon with an empty string. The emoji
        // branch leaves the circle flag unchanged, so the previously saved shape is kept.
        if (position == 0) {
            MyShare.putCustomAssistive(getContext(), "");
            MyShare.putCircle(getContext(), false);
        } else if (position == 1) {
            MyShare.putCustomAssistive(getContext(), "");
            MyShare.putCircle(getContext(), true);
        } else {
            MyShare.putCustomAssistive(getContext(), emoji);
        }
        // The listener is told only after the preferences are written, so it can read the new
        // values.
        this.iconResult.onUpdateIcon();
        cancel();
    }
}
