/*
 * Builds a row in code. A horizontal LinearLayout holds the icon, the weighted title and an end
 * slot, and a one-pixel divider is pinned to the bottom of the RelativeLayout. Callers fill the
 * end slot with addNext, addSwitch or addTextMode; each appends to the same slot, so combined
 * calls sit side by side in call order. setItem gives the row its id, which switch handlers and
 * click listeners use to tell rows apart.
 */
package com.lornerex.controlios.asistivetouch.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.lornerex.controlios.asistivetouch.utils.AssistiveUtils;

/**
 * One settings row: icon, title, and on the right an arrow, a switch or the chosen action. A thin
 * divider runs under the title, from the title's start to the row's end.
 */
public class ViewItem extends RelativeLayout {

    public interface SwitchResult {
        /**
         * The row itself is passed, so one handler can serve several rows and branch on getId().
         */
        void onSwitch(ViewItem viewItem, boolean checked);
    }

    private final ImageView imIcon;
    private final TextM tvTitle;
    private final LinearLayout llEnd;
    private final View vDivider;
    private final int widthScreen;
    /**
     * null until addSwitch runs, so setStatus must not be called before it.
     */
    private SwitchCompat swStatus;
    private SwitchResult switchResult;
    /**
     * Created on the first addTextMode and reused after that, so repeated calls only change the
     * text.
     */
    private TextL tvMode;

    public ViewItem(Context context) {
        super(context);
        widthScreen = getResources().getDisplayMetrics().widthPixels;
        int margin = widthScreen / 25;
        // On a 1080 px screen the margin is 43 px and the icon 86 px square.
        int sizeIcon = widthScreen * 8 / 100;

        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setGravity(Gravity.CENTER_VERTICAL);
        addView(ll, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        imIcon = new ImageView(context);
        imIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(sizeIcon, sizeIcon);
        params.setMargins(margin, 0, margin, 0);
        ll.addView(imIcon, params);

        tvTitle = new TextM(context);
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, widthScreen * 4f / 100);
        tvTitle.setSingleLine();
        // Zero width with weight 1 gives the title all the space the icon and end slot leave; a
        // longer title is cut to one line.
        ll.addView(tvTitle, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        llEnd = new LinearLayout(context);
        llEnd.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        llEnd.setPadding(0, 0, margin, 0);
        ll.addView(llEnd, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

        vDivider = new View(context);
        vDivider.setBackgroundColor(Color.parseColor("#d1d1d6"));
        LayoutParams paramsDivider = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        paramsDivider.addRule(ALIGN_PARENT_BOTTOM);
        // The left margin equals the icon width plus both its margins, so the line starts under
        // the title: 86 + 2 × 43 = 172 px at 1080 px.
        paramsDivider.setMargins(sizeIcon + 2 * margin, 0, 0, 0);
        addView(vDivider, paramsDivider);
    }

    /**
     * The row's id becomes the title's string id, so click handlers can switch on R.string values.
     */
    public void setItem(int icon, int title) {
        imIcon.setImageResource(icon);
        tvTitle.setText(title);
        setId(title);
    }

    public void addNext() {
        TextL tvNext = new TextL(getContext());
        tvNext.setText("\u203A");
        tvNext.setTextColor(Color.parseColor("#c4c4c7"));
        tvNext.setTextSize(TypedValue.COMPLEX_UNIT_PX, widthScreen * 7f / 100);
        // Without font padding the arrow's box wraps the glyph without the font's extra top and
        // bottom space.
        tvNext.setIncludeFontPadding(false);
        llEnd.addView(tvNext, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public void addSwitch(SwitchResult switchResult, boolean checked) {
        this.switchResult = switchResult;
        swStatus = new SwitchCompat(getContext());
        swStatus.setChecked(checked);
        // The listener reads this.switchResult when it fires, so it uses the field set just above.
        swStatus.setOnCheckedChangeListener((b, isChecked) -> this.switchResult.onSwitch(this, isChecked));
        llEnd.addView(swStatus, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Moves the switch without reporting it, so a handler that puts the switch back is not called
     * again by its own change.
     */
    public void setStatus(boolean checked) {
        swStatus.setOnCheckedChangeListener(null);
        swStatus.setChecked(checked);
        swStatus.setOnCheckedChangeListener((b, isChecked) -> switchResult.onSwitch(this, isChecked));
    }

    /**
     * Shows the label of the action with id mode. makeAllMode keeps each action at the position
     * equal to its id.
     */
    public void addTextMode(int mode) {
        if (tvMode == null) {
            tvMode = new TextL(getContext());
            tvMode.setTextColor(Color.parseColor("#8a8a8e"));
            tvMode.setTextSize(TypedValue.COMPLEX_UNIT_PX, widthScreen * 3.6f / 100);
            tvMode.setSingleLine();
            llEnd.addView(tvMode, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        // mode indexes the list directly, so a mode outside it throws IndexOutOfBoundsException.
        tvMode.setText(AssistiveUtils.makeAllMode().get(mode).getText());
    }

    public void goneDivider() {
        vDivider.setVisibility(GONE);
    }
}
