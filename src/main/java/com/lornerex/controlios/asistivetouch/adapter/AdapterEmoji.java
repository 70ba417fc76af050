/*
 * Lists the emoji images from the app's "emoji" asset folder, preceded by two previews of the
 * assistive button in its current size and colour, one with rounded corners and one round. The
 * previews are drawn on a background thread into bmSquare and bmCircle. A Handler then refreshes
 * positions 0 and 1 once the bitmaps exist; until then those rows bind without an image. A tap
 * reports the position and path to EmojiResult, with a null path for the two previews.
 */
package com.lornerex.controlios.asistivetouch.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lornerex.controlios.asistivetouch.R;
import com.lornerex.controlios.asistivetouch.dialog.EmojiResult;
import com.lornerex.controlios.asistivetouch.utils.MyShare;

import java.io.IOException;
import java.util.ArrayList;

public class AdapterEmoji extends RecyclerView.Adapter<AdapterEmoji.Holder> {
    private final ArrayList<String> arrEmoji;
    private final EmojiResult emojiResult;
    private Bitmap bmSquare, bmCircle;

    public AdapterEmoji(Context context, EmojiResult emojiResult) {
        this.emojiResult = emojiResult;
        arrEmoji = new ArrayList<>();
        // the first two entries show the rendered assistive button (square and round)
        arrEmoji.add(null);
        arrEmoji.add(null);
        try {
            for (String name : context.getAssets().list("emoji")) {
                arrEmoji.add("file:///android_asset/emoji/" + name);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Handler(Callback) binds to the Looper of the constructing thread, so this constructor
        // must run on a thread with a Looper, normally the main thread, for the refresh to happen
        // there.
        Handler handler = new Handler(msg -> {
            notifyItemRangeChanged(0, 2);
            return true;
        });
        new Thread(() -> {
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setStyle(Paint.Style.FILL);

            int s = MyShare.getSizeAssistive(context);
            bmSquare = Bitmap.createBitmap(s, s, Bitmap.Config.ARGB_8888);
            bmCircle = Bitmap.createBitmap(s, s, Bitmap.Config.ARGB_8888);
            Canvas canvasSquare = new Canvas(bmSquare);
            Canvas canvasCircle = new Canvas(bmCircle);
            int[] arr = MyShare.getColorAssistive(context).getColors();
            drawAssis(canvasSquare, p, s, false, arr);
            drawAssis(canvasCircle, p, s, true, arr);
            handler.sendEmptyMessage(1);
        }).start();
    }

    /**
     * Fills the shape with a solid colour or, for several colours, a diagonal gradient from
     * top-left to bottom-right with evenly spaced stops. It then overlays three concentric white
     * discs, which build a brighter centre where they overlap.
     */
    private void drawAssis(Canvas canvas, Paint mPaint, int size, boolean circle, int[] arr) {
        if (arr.length == 1) mPaint.setColor(arr[0]);
        else {
            mPaint.setShader(new LinearGradient(0, 0, size, size, arr, null, Shader.TileMode.CLAMP));
        }
        if (circle) {
            float ar = size / 2f;
            canvas.drawCircle(ar, ar, ar, mPaint);
        } else {
            RectF rectF = new RectF(0, 0, size, size);
            float ar2 = size / 4f;
            canvas.drawRoundRect(rectF, ar2, ar2, mPaint);
        }
        // The shader must be cleared, or it would override the white colour for the rings below.
        mPaint.setShader(null);
        mPaint.setColor(Color.WHITE);
        mPaint.setAlpha(90);
        float st = size / 12f;
        float ar = size / 2f;
        // With size 120, st is 10 and ar is 60, so the disc radii are 45 and 37 at alpha 90 and 29
        // at alpha 220.
        canvas.drawCircle(ar, ar, ar - 1.5f * st, mPaint);
        canvas.drawCircle(ar, ar, ar - 2.3f * st, mPaint);
        mPaint.setAlpha(220);
        canvas.drawCircle(ar, ar, ar - 3.1f * st, mPaint);
    }

    @Override
    public int getItemCount() {
        return arrEmoji.size();
    }

    @Override
    public void onBindViewHolder(Holder holder, int i) {
        String path = arrEmoji.get(i);
        if (path == null) {
            // Position 0 is the rounded-square preview and position 1 the circle; a null bitmap
            // means drawing has not finished yet.
            if (i == 0) {
                if (bmSquare != null) {
                    holder.im.setImageBitmap(bmSquare);
                }
            } else {
                if (bmCircle != null) holder.im.setImageBitmap(bmCircle);
            }
        } else
            Glide.with(holder.im.getContext()).load(path).into(holder.im);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new Holder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_emoji, viewGroup, false));
    }

    class Holder extends RecyclerView.ViewHolder {
        private final ImageView im;

        public Holder(View v) {
            super(v);
            int w = v.getResources().getDisplayMetrics().widthPixels;
            // On a 1080 px wide screen each cell is 194 px square with 32 px padding.
            int size = w * 18 / 100;
            int padding = size / 6;
            im = v.findViewById(R.id.im_emoji);
            im.setPadding(padding, padding, padding, padding);
            im.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            im.setOnClickListener(v1 -> emojiResult.onEmojiResult(getLayoutPosition(), arrEmoji.get(getLayoutPosition())));
        }
    }

}
