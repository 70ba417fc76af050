/*
 * Builds its view in onCreate: a centred column of fixed size holding a title and a ScrollView,
 * with one row per ItemMode in the ScrollView and dividers between rows. Each row's click calls
 * onModeSelected with its ItemMode, which reports the id through ModeAssisClick and then cancels
 * the dialog. The column size, row height, icon size and text all derive from the screen width.
 */
package com.lornerex.controlios.asistivetouch.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.lornerex.controlios.asistivetouch.R;
import com.lornerex.controlios.asistivetouch.adapter.ModeAssisClick;
import com.lornerex.controlios.asistivetouch.custom.TextB;
import com.lornerex.controlios.asistivetouch.custom.TextM;
import com.lornerex.controlios.asistivetouch.item.ItemMode;
import com.lornerex.controlios.asistivetouch.utils.OtherUtils;

import java.util.ArrayList;

/**
 * Scrolling list of actions (icon and label). A pick passes the action's id, not its position, to
 * modeAssisClick and closes; back or an outside touch closes without a pick.
 */
public class DialogModeAssis extends BaseDialog {
    /**
     * Stored as given and read when onCreate builds the rows, so the order here is the order
     * shown.
     */
    private final ArrayList<ItemMode> arrMode;
    private final ModeAssisClick modeAssisClick;

    public DialogModeAssis(Context context, ArrayList<ItemMode> arrMode, ModeAssisClick modeAssisClick) {
        super(context);
        this.arrMode = arrMode;
        this.modeAssisClick = modeAssisClick;
    }

    /**
     * Called by each row's click listener built in onCreate.
     */
    void onModeSelected(ItemMode itemMode) {
        // The caller is told before the dialog closes, as in DialogFavAssis.
        this.modeAssisClick.onItemModeClick(itemMode.getId());
        // cancel() rather than dismiss() also fires any cancel listener before the dialog closes.
        cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        // Same column as DialogFavAssis: 72% of screen width wide and 110% of it tall.
        int widthLl = (width * 72) / 100;
        // On a 1080 px screen the column is 777 px wide and 1188 px tall, with 36 px padding.
        int heightAll = (width * 11) / 10;
        int padding = width / 30;
        LinearLayout ll = new LinearLayout(getContext());
        ll.setGravity(Gravity.CENTER);
        // ll is the content view and centres the fixed-size column inside it.
        setContentView(ll);
        LinearLayout ll1 = new LinearLayout(getContext());
        ll1.setOrientation(LinearLayout.VERTICAL);
        ll1.setGravity(Gravity.CENTER_HORIZONTAL);
        ll.addView(ll1, widthLl, heightAll);
        ll1.setBackground(OtherUtils.bgLayout(getContext(), Color.parseColor("#eaffffff")));
        TextB txtTitle = new TextB(getContext());
        txtTitle.setTextColor(Color.BLACK);
        txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (4.0f * width) / 100.0f);
        txtTitle.setPadding(padding, padding, padding, padding);
        txtTitle.setText(R.string.select_action);
        ll1.addView(txtTitle, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The scroll area takes what the title leaves, so long lists such as makeAllMode scroll.
        ScrollView scrollView = new ScrollView(getContext());
        LinearLayout.LayoutParams paramsSv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
        // The bottom margin keeps the last row a padding's width from the column's bottom edge.
        paramsSv.setMargins(0, 0, 0, padding);
        ll1.addView(scrollView, paramsSv);
        LinearLayout llList = new LinearLayout(getContext());
        llList.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(llList, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Row height is 11.5% of screen width and the icon 1/12 of it, e.g. 124 and 90 px at 1080
        // px wide.
        int heightRow = (int) ((11.5f * width) / 100.0f);
        int sizeIcon = width / 12;
        for (ItemMode itemMode : this.arrMode) {
            // A divider goes in before every row except the first, so none sits above the top row
            // or below the last.
            if (llList.getChildCount() > 0) {
                View divider = new View(getContext());
                divider.setBackgroundColor(Color.parseColor("#30000000"));
                llList.addView(divider, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            }
            LinearLayout row = new LinearLayout(getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, 0, padding, 0);
            // Each loop pass has its own itemMode, so every listener reports its own row's action.
            row.setOnClickListener(v -> onModeSelected(itemMode));
            llList.addView(row, LinearLayout.LayoutParams.MATCH_PARENT, heightRow);
            ImageView img = new ImageView(getContext());
            img.setImageResource(itemMode.getImage());
            // The action icons are drawn for the dark panel, so each sits on a dark disc here.
            GradientDrawable bgIcon = new GradientDrawable();
            bgIcon.setShape(GradientDrawable.OVAL);
            bgIcon.setColor(Color.parseColor("#99000000"));
            img.setBackground(bgIcon);
            // The icon's padding is a sixth of its size, 15 px of 90 px at 1080 px, leaving a dark
            // ring around the image.
            img.setPadding(sizeIcon / 6, sizeIcon / 6, sizeIcon / 6, sizeIcon / 6);
            row.addView(img, sizeIcon, sizeIcon);
            TextM txtLabel = new TextM(getContext());
            txtLabel.setTextColor(Color.BLACK);
            txtLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (4.0f * width) / 100.0f);
            txtLabel.setText(itemMode.getText());
            // One line keeps every row at the fixed row height, even for long labels.
            txtLabel.setSingleLine();
            txtLabel.setPadding(padding, 0, 0, 0);
            row.addView(txtLabel, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        // The whole list is there at once, so back and outside touch may close it now.
        setCancelable(true);
    }
}
