/*
 * Lays out a settings body from top to bottom. The constructor adds the title, then each makeL
 * call appends a section at the end, so sections appear in call order, and addLayoutPer places the
 * permission row wherever it is called. Permission state comes in through checkPer into
 * permissionDone, and taps on the row go out through DialogPerResult to the host screen. Every
 * size is a fraction of the screen width read once in the constructor.
 */
package com.lornerex.controlios.asistivetouch.custom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.LinearLayout;

import com.lornerex.controlios.asistivetouch.R;
import com.lornerex.controlios.asistivetouch.service.ServiceControl;
import com.lornerex.controlios.asistivetouch.utils.CheckUtils;

/**
 * The body of every settings screen: a large title followed by white rounded sections on the
 * grey settings background. The constructor sets no id and runs no checks, because subclasses
 * override setId and checkPer and read fields they assign only after super() returns.
 */
public class BaseSetting extends LinearLayout {

    /**
     * Implemented by the host screen; the permission row's tap is what calls it here.
     */
    public interface DialogPerResult {
        void onRequestPer();
    }

    private final TextB tvTitle;
    private final int widthScreen;
    /**
     * Read when the row is tapped, not when it is built, so setting it any time before the first
     * tap is enough; a tap with it unset throws NullPointerException.
     */
    private DialogPerResult dialogPerResult;
    /**
     * false until checkPer first runs, and changed only by it.
     */
    protected boolean permissionDone;
    // Stays null until addLayoutPer, so subclasses can tell whether the row exists.
    protected LinearLayout llPer;

    public BaseSetting(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.bg_setting, null));
        widthScreen = getResources().getDisplayMetrics().widthPixels;
        int margin = widthScreen / 25;

        tvTitle = new TextB(context);
        tvTitle.setTextColor(Color.BLACK);
        // The default is the large title of the main screen; other screens make it smaller.
        setTitleSize(8);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The title sits a tenth of the width below the top and half a margin above the first
        // section, e.g. 108 px and 21 px on a 1080 px screen.
        params.setMargins(margin, widthScreen / 10, margin, margin / 2);
        addView(tvTitle, params);
    }

    public void setTitle(int title) {
        tvTitle.setText(title);
    }

    /**
     * size is a percentage of the screen width, e.g. 5 gives 54 px text on a 1080 px screen.
     */
    public void setTitleSize(float size) {
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, widthScreen * size / 100f);
    }

    /**
     * Adds a white rounded section and returns it. space is the gap above the section in
     * hundredths of the screen width: 0 puts it right under the view before it, 4 leaves 43 px on
     * a 1080 px screen. Every section keeps the same side and bottom margins.
     */
    public LinearLayout makeL(int space) {
        int margin = widthScreen / 25;
        LinearLayout ll = new LinearLayout(getContext());
        ll.setOrientation(VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(getResources().getDimension(R.dimen.border_layout_setting));
        ll.setBackground(bg);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, widthScreen * space / 100, margin, margin);
        addView(ll, params);
        return ll;
    }

    public Intent makeIntent(int code) {
        // Only builds the intent aimed at ServiceControl, with code under the
        // "data_id_notification" extra; sending it is up to the caller.
        return new Intent(getContext(), ServiceControl.class).putExtra("data_id_notification", code);
    }

    /**
     * Both are needed: the service performs the actions and the overlay draws the floating
     * button.
     */
    public void checkPer() {
        // && short-circuits, so the overlay check is skipped when the service is off; either check
        // failing leaves permissionDone false.
        permissionDone = CheckUtils.isAccessibilitySettingsOn(getContext())
                && CheckUtils.checkCanDrawOtherApp(getContext());
    }

    /**
     * Adds the section with the row that sends the user to the missing permission. It is added
     * where the caller is in the build, so it sits above the sections made after it.
     */
    public void addLayoutPer() {
        llPer = makeL(0);
        ViewItem viewItem = new ViewItem(getContext());
        viewItem.setItem(R.drawable.ic_assistive_touch, R.string.per_request);
        viewItem.addNext();
        viewItem.goneDivider();
        viewItem.setOnClickListener(v -> dialogPerResult.onRequestPer());
        // The row is a seventh of the width tall, 154 px on a 1080 px screen.
        llPer.addView(viewItem, LayoutParams.MATCH_PARENT, widthScreen / 7);
    }

    public void setDialogPerResult(DialogPerResult dialogPerResult) {
        this.dialogPerResult = dialogPerResult;
    }
}
