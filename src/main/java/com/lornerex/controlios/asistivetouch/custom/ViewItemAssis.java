/*
 * A tile for the assistive-touch panel, with an icon above a two-line label, both sized from the
 * screen width. It shows either an app or a mode looked up by id in AssistiveUtils.makeAllMode. On
 * a press the tile is tinted and a delayed check is posted, and the listener given to
 * setItemClickResult runs only if the finger is already up by then. Non-animated moveTo records a
 * home position that show returns to, while hide slides the tile away from it. Favourite apps are
 * resolved on a worker thread and applied through the handler.
 */
package com.lornerex.controlios.asistivetouch.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lornerex.controlios.asistivetouch.R;
import com.lornerex.controlios.asistivetouch.item.ItemApplication;
import com.lornerex.controlios.asistivetouch.item.ItemFav;
import com.lornerex.controlios.asistivetouch.item.ItemMode;
import com.lornerex.controlios.asistivetouch.page.ViewHome;
import com.lornerex.controlios.asistivetouch.utils.AssistiveUtils;
import com.lornerex.controlios.asistivetouch.utils.LoadApps;
import com.lornerex.controlios.asistivetouch.utils.OtherUtils;
import com.lornerex.controlios.asistivetouch.utils.anim.PathInterpolatorCompat;

public class ViewItemAssis extends LinearLayout {
    /**
     * Position from the last non-animated moveTo, which show animates back to; animated moves
     * leave x and y unchanged.
     */
    private float x;
    private float y;
    private final ImageView iconView;
    private final TextL labelView;
    private final Handler handler;
    // Delivers the click only if the finger was lifted before the delay ran out.
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!touch && itemClickResult != null) {
                itemClickResult.onItemClick(viewHome, ViewItemAssis.this);
            }
        }
    };
    /**
     * Stays -1 until setType is called; neither setApp overload changes it.
     */
    private int type = -1;
    private ItemApplication app;
    private ViewHome viewHome;
    private ItemClickResult itemClickResult;
    /**
     * True from ACTION_DOWN until ACTION_UP; the delayed runnable reads it to decide whether to
     * report a click.
     */
    private boolean touch;
    /**
     * Once set, press tinting is skipped and the dark tint stays, but touches still schedule the
     * click check.
     */
    private boolean disTouch;
    private boolean showNone;

    public ViewItemAssis(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int wt = OtherUtils.getWidthScreen(context);
        // Icon padding is a fifth of 24% of the width: at 1080 px, 1080*24/100 = 259, /5 = 51 px
        // sideways and 51*8/12 = 34 px vertically.
        int ic = wt * 24 / 100 / 5;
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iconView.setPadding(ic, ic * 8 / 12, ic, ic * 8 / 12);
        // Zero height with weight 1 gives the icon all the height the label leaves over.
        addView(iconView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        labelView = new TextL(context);
        labelView.setTextColor(Color.WHITE);
        // Text is 3% of the screen width, e.g. 32.4 px on a 1080 px screen.
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, wt * 3 / 100f);
        labelView.setGravity(Gravity.CENTER_HORIZONTAL);
        labelView.setLines(2);
        labelView.setPadding(wt / 100, 0, wt / 100, wt / 100);
        addView(labelView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Refreshes the view on the creating thread once the app lookup has finished.
        handler = new Handler(message -> {
            if (app != null) {
                setApp(app);
            } else {
                setType(AssistiveUtils.A_NONE_ACTION);
            }
            return true;
        });
    }

    public ItemApplication getApp() {
        return app;
    }

    public Point getLocation() {
        return new Point((int) x, (int) y);
    }

    public int getType() {
        return type;
    }

    public void hide() {
        // 48/200 is 24% of the width (259 px at 1080), applied to both axes, so the tile slides
        // diagonally; x and y stay as they were for show.
        int offset = OtherUtils.getWidthScreen(getContext()) * 48 / 200;
        moveTo(offset, offset, true);
    }

    public void hideWithoutAnim() {
        int offset = OtherUtils.getWidthScreen(getContext()) * 48 / 200;
        setTranslationX(offset);
        setTranslationY(offset);
    }

    public void moveTo(float x, float y, boolean ani) {
        if (ani) {
            // Only the translation is animated here, over 300 ms.
            animate().translationX(x).translationY(y).setDuration(300).setStartDelay(0)
                    .setInterpolator(PathInterpolatorCompat.create(0.185d, 0.64d, 0.42d, 0.95d)).start();
        } else {
            this.x = x;
            this.y = y;
            setTranslationX(x);
            setTranslationY(y);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!disTouch) {
                    labelView.setTextColor(Color.parseColor("#5fa8f6"));
                    iconView.setColorFilter(Color.parseColor("#7bc7f0"));
                }
                touch = true;
                // A tap lifted within 170 ms reports a click; a longer press only tints and
                // un-tints the tile.
                handler.postDelayed(runnable, 170);
                break;
            case MotionEvent.ACTION_UP:
                touch = false;
                if (!disTouch) {
                    labelView.setTextColor(Color.WHITE);
                    iconView.clearColorFilter();
                }
                break;
        }
        // Every event is consumed, so ACTION_UP is delivered to this view after ACTION_DOWN.
        return true;
    }

    public void setApp(ItemApplication item) {
        app = item;
        labelView.setText(item.getLabel());
        // The padding here is 24% of the width divided by 5, e.g. 51 px at 1080, with 34 px on top
        // and 17 px below.
        int ic = OtherUtils.getWidthScreen(getContext()) * 24 / 500;
        iconView.setPadding(ic, ic * 2 / 3, ic, ic / 3);
        iconView.clearColorFilter();
        // A missing bitmap falls back to the placeholder icon.
        if (item.getBm() != null) {
            iconView.setImageBitmap(item.getBm());
        } else {
            iconView.setImageResource(R.drawable.icon_null);
        }
    }

    public void setApp(final ItemFav item) {
        new Thread(() -> {
            // Runs off the UI thread; the handler then applies the result on the creating thread,
            // falling back to A_NONE_ACTION when no app was found.
            app = LoadApps.findAppForPackage(getContext(), item.getPkg(), item.getClassName());
            // The message's value is not read; the handler only checks whether app was set.
            handler.sendEmptyMessage(1);
        }).start();
    }

    public void setDark() {
        iconView.setColorFilter(Color.parseColor("#222222"));
        labelView.setTextColor(Color.parseColor("#222222"));
    }

    public void setDisTouch() {
        disTouch = true;
        setDark();
    }

    public void setImage(int i) {
        iconView.setImageResource(i);
    }

    public void setItemClickResult(ItemClickResult itemClickResult, ViewHome viewHome) {
        this.itemClickResult = itemClickResult;
        this.viewHome = viewHome;
    }

    public void setShowNone() {
        showNone = true;
    }

    public void setType(int type) {
        this.type = type;
        // A linear search over the modes on each call; only the first mode with a matching id is
        // used.
        for (ItemMode item : AssistiveUtils.makeAllMode()) {
            if (item.getId() == type) {
                // A_NONE_ACTION is drawn only after setShowNone(); otherwise icon and label are
                // cleared. If no mode matches, the type is stored but the view is left unchanged.
                if (item.getId() != AssistiveUtils.A_NONE_ACTION || showNone) {
                    labelView.setText(item.getText());
                    iconView.setImageResource(item.getImage());
                    return;
                }
                iconView.setImageResource(0);
                labelView.setText("");
                return;
            }
        }
    }

    public void show() {
        // Animates back to the position last recorded by a non-animated moveTo, or (0, 0) if none
        // was recorded.
        moveTo(x, y, true);
    }
}
