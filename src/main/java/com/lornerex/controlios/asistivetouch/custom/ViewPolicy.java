/*
 * Builds the whole card in code inside the constructor: the title, the content, then a one-pixel
 * divider above each of the agree and cancel rows, with every size a fraction of the screen width.
 * The buttons report through PolicyResult, which is looked up at tap time, so the host can set it
 * after inflation. show only replays the card's scale-in animation.
 */
package com.lornerex.controlios.asistivetouch.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lornerex.controlios.asistivetouch.R;
import com.lornerex.controlios.asistivetouch.utils.OtherUtils;

/**
 * The policy confirmation drawn over activity_policy: a dimmed backdrop with a card that holds
 * the policy text and the agree and cancel controls. Showing and hiding it is left to the screen.
 */
public class ViewPolicy extends RelativeLayout {

    public interface PolicyResult {
        void onCancel();

        void onOk();
    }

    private final LinearLayout llCard;
    /**
     * Must be set before either button is tapped; a tap with it unset throws NullPointerException.
     */
    private PolicyResult policyResult;

    /**
     * Only the AttributeSet constructor exists, so the view comes from layout inflation.
     */
    public ViewPolicy(Context context, AttributeSet attrs) {
        super(context, attrs);
        int w = getResources().getDisplayMetrics().widthPixels;
        int padding = w / 25;
        setBackgroundColor(Color.parseColor("#66000000"));
        // The backdrop takes the touches, so the screen's buttons underneath cannot be pressed.
        setClickable(true);

        llCard = new LinearLayout(context);
        llCard.setOrientation(LinearLayout.VERTICAL);
        llCard.setGravity(Gravity.CENTER_HORIZONTAL);
        llCard.setBackground(OtherUtils.bgLayout(context, Color.parseColor("#eaffffff")));
        // The card is 72% of the width, 777 px on a 1080 px screen, centred both ways.
        LayoutParams paramsCard = new LayoutParams(w * 72 / 100, LayoutParams.WRAP_CONTENT);
        paramsCard.addRule(CENTER_IN_PARENT);
        addView(llCard, paramsCard);

        TextB tvTitle = new TextB(context);
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, w * 4.3f / 100);
        tvTitle.setText(R.string.policy);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // With 43 px padding at 1080 px, the title gets 57 px above it and 14 px below it.
        params.setMargins(padding, padding * 4 / 3, padding, padding / 3);
        llCard.addView(tvTitle, params);

        TextM tvContent = new TextM(context);
        tvContent.setTextColor(Color.BLACK);
        tvContent.setGravity(Gravity.CENTER_HORIZONTAL);
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, w * 3.3f / 100);
        tvContent.setText(R.string.content_policy);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(padding, 0, padding, padding * 4 / 3);
        llCard.addView(tvContent, params);

        // Each button row is 11.5% of the width, 124 px at 1080 px.
        int heightButton = (int) (w * 11.5f / 100);
        // The divider is match_parent wide and 1 px high, so a hairline spans the card above each
        // button.
        llCard.addView(makeDivider(), LinearLayout.LayoutParams.MATCH_PARENT, 1);
        TextB tvOk = new TextB(context);
        tvOk.setTextColor(Color.parseColor("#3478f6"));
        tvOk.setTextSize(TypedValue.COMPLEX_UNIT_PX, w * 4.3f / 100);
        tvOk.setGravity(Gravity.CENTER);
        tvOk.setText(R.string.agree_app);
        tvOk.setOnClickListener(v -> policyResult.onOk());
        llCard.addView(tvOk, LinearLayout.LayoutParams.MATCH_PARENT, heightButton);

        llCard.addView(makeDivider(), LinearLayout.LayoutParams.MATCH_PARENT, 1);
        TextM tvCancel = new TextM(context);
        tvCancel.setTextColor(Color.parseColor("#3478f6"));
        tvCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, w * 4.3f / 100);
        tvCancel.setGravity(Gravity.CENTER);
        tvCancel.setText(R.string.cancel);
        tvCancel.setOnClickListener(v -> policyResult.onCancel());
        llCard.addView(tvCancel, LinearLayout.LayoutParams.MATCH_PARENT, heightButton);
    }

    private View makeDivider() {
        // A new view is made on each call, since one View can have only one parent.
        View v = new View(getContext());
        v.setBackgroundColor(Color.parseColor("#c4c4c7"));
        return v;
    }

    /**
     * The card grows in from 90% while the screen fades the backdrop in, as a system alert does.
     */
    public void show() {
        // The scale is reset to 0.9 first, so every call replays the grow from the start.
        llCard.setScaleX(0.9f);
        llCard.setScaleY(0.9f);
        llCard.animate().scaleX(1).scaleY(1).setDuration(300L).start();
    }

    public void setPolicyResult(PolicyResult policyResult) {
        this.policyResult = policyResult;
    }
}
