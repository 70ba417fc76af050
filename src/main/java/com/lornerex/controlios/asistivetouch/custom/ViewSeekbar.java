/*
 * Keeps progress and max as longs and draws everything in onDraw from the view's current size: a
 * grey track, a blue fill up to the progress and, outside the volume look, a thumb. Touches map
 * the finger's x to a share of the track, setProgress clamps it, and the listener is told. The
 * setters call invalidate, so each change is redrawn.
 */
package com.lornerex.controlios.asistivetouch.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal slider drawn in code. Dragging reports each new progress; lifting the finger
 * reports onUp once, so callers save only the final value.
 */
public class ViewSeekbar extends View {

    public interface OnSeekBarChange {
        void onChangeProgress(View view, long progress);

        void onUp(ViewSeekbar view);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private long max = 100;
    private long progress;
    // The volume look is a thick rounded bar filled up to the progress, without a thumb.
    private boolean modeVolume;
    private OnSeekBarChange onSeekBarChange;

    public ViewSeekbar(Context context) {
        super(context);
    }

    public void setMax(long max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(long progress) {
        // Clamped to 0..max: with max 100, a value of 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    public void setModeVolume() {
        modeVolume = true;
        invalidate();
    }

    public void setOnSeekBarChange(OnSeekBarChange onSeekBarChange) {
        this.onSeekBarChange = onSeekBarChange;
    }

    /**
     * The track is inset by half the height on both sides, so the ends stay round and a touch at
     * either inset still reaches 0 or max.
     */
    private float trackStart() {
        return getHeight() / 2f;
    }

    private float trackWidth() {
        // For a 600×60 px view the track starts at 30 px and is 540 px long.
        return getWidth() - getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        float start = trackStart();
        float end = start + trackWidth();
        // With progress 50 of 100 on that view the fill ends at 30 + 540 × 0.5 = 300 px.
        float pos = start + trackWidth() * progress / max;
        float thick = modeVolume ? h / 3f : h / 14f;
        float top = (h - thick) / 2f;

        paint.setColor(Color.parseColor("#e5e5ea"));
        rect.set(start - thick / 2f, top, end + thick / 2f, top + thick);
        canvas.drawRoundRect(rect, thick / 2f, thick / 2f, paint);

        paint.setColor(Color.parseColor("#3478f6"));
        rect.set(start - thick / 2f, top, pos + thick / 2f, top + thick);
        canvas.drawRoundRect(rect, thick / 2f, thick / 2f, paint);

        if (!modeVolume) {
            float r = h / 5f;
            paint.setColor(Color.parseColor("#d1d1d6"));
            // The grey circle, 1 px wider, is drawn first, so it shows as a rim around the white
            // thumb.
            canvas.drawCircle(pos, h / 2f, r + 1, paint);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(pos, h / 2f, r, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking the drag away.
                getParent().requestDisallowInterceptTouchEvent(true);
            // ACTION_DOWN falls through with no break, so a tap moves the progress to the touch
            // point at once.
            case MotionEvent.ACTION_MOVE:
                // share can fall below 0 or above 1 off the track, and setProgress clamps it: x 0
                // on the 600 px view gives -5, which becomes 0.
                float share = (event.getX() - trackStart()) / trackWidth();
                setProgress((long) (share * max));
                // onSeekBarChange must be set before the first touch; events reach it with no null
                // check.
                onSeekBarChange.onChangeProgress(this, progress);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onSeekBarChange.onUp(this);
                break;
        }
        return true;
    }
}
