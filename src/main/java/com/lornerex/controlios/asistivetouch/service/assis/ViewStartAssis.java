/*
 * Shows a floating round or square button in its own WindowManager window that the user can drag,
 * tap, double-tap or long-press. Touch events from OnSwipeAssistive move the window under the
 * finger, and on release an animator slides it to the nearest screen edge and saves the spot in
 * MyShare as percentages of screen size. After the slide the button fades to the stored alpha.
 * setManager must run before touches, initLocation or updateSize, because it supplies the window
 * manager and layout params they all write to.
 */
package com.lornerex.controlios.asistivetouch.service.assis;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.lornerex.controlios.asistivetouch.utils.MyShare;
import com.lornerex.controlios.asistivetouch.utils.OtherUtils;
import com.lornerex.controlios.asistivetouch.utils.anim.PathInterpolatorCompat;

public class ViewStartAssis extends ImageView {

    /**
     * True from the first move of a drag until release or cancel; while set, the delayed fade does
     * nothing.
     */
    private boolean isMove;
    private StartViewResult startViewResult;
    private WindowManager manager;
    private WindowManager.LayoutParams pTouch;
    private int size;
    private Handler handler;
    /**
     * Chooses the axis the snap animation moves: false moves x, true moves y.
     */
    private boolean isRunY;
    /**
     * The snap writes start + diff * progress into the chosen coordinate, so diff is the signed
     * distance to the target edge.
     */
    private int start;
    private int diff;
    /**
     * Side of the last swipe, reused when a touch is cancelled.
     */
    private boolean left;
    /**
     * When false, the snap animation and drags leave the window params untouched.
     */
    private boolean addView;
    /**
     * Written by the drawing thread in makeAssistive and read by the handler on the constructing
     * thread.
     */
    private Bitmap bm;
    /**
     * Fades from the drag alpha to the user's alpha, unless a new drag has begun by the time it
     * runs.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!isMove)
                animate().alpha(MyShare.getAlphaAssistive(getContext())).setDuration(450).setInterpolator(PathInterpolatorCompat.create(0.04, 0.505, 0.34, 0.95)).start();
        }
    };
    private final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);

    public ViewStartAssis(Context context) {
        super(context);
        animator.setDuration(350);
        // The overshoot lets progress pass 1 for a moment, so the button slips past its edge
        // target and settles back.
        animator.setInterpolator(new OvershootInterpolator(0.7f));
        animator.addUpdateListener(animation -> {
            if (!addView) {
                return;
            }
            final float value = (float) animator.getAnimatedValue();
            if (!isRunY) {
                pTouch.x = (int) (start + diff * value);
            } else {
                pTouch.y = (int) (start + diff * value);
            }
            try {
                manager.updateViewLayout(this, pTouch);
            } catch (Exception ignored) {
            }
            // OvershootInterpolator returns exactly 1 at the end, so this runs on the final frame
            // and queues the fade.
            if (value == 1) {
                handler.removeCallbacks(runnable);
                actionHide();
            }
        });
        setOnTouchListener(new OnSwipeAssistive(context, new OnSwipeAssistive.TouchResult() {

            @Override
            public void onSwipeLeft() {
                onEndTouch(true);
            }

            @Override
            public void onSwipeRight() {
                onEndTouch(false);
            }

            @Override
            public void onMove(float xMove, float yMove) {
                if (addView)
                    updateLocation(xMove, yMove);
                // Only the first move of a drag stops a pending fade and a running snap; later
                // moves just follow the finger.
                if (!isMove) {
                    handler.removeCallbacks(runnable);
                    animator.cancel();
                }
                isMove = true;
                setAlpha(0.9f);
            }

            @Override
            public void onLongClick() {
                if (startViewResult != null)
                    startViewResult.onLongClick();
            }

            @Override
            public void onClick() {
                // A click drops the pending fade and does not schedule a new one.
                handler.removeCallbacks(runnable);
                if (startViewResult != null) {
                    startViewResult.onClick();
                }
            }

            @Override
            public void onDoubleClick() {
                if (startViewResult != null) {
                    startViewResult.onDoubleClick();
                }
            }

            @Override
            public void onCancel() {
                onEndTouch(left);
            }
        }));
        // Built without a Looper, so it uses the constructing thread's looper; that is where the
        // bitmap drawn off-thread gets set on the view.
        handler = new Handler(msg -> {
            Bitmap bitmap = bm;
            if (bitmap != null) {
                setImageBitmap(bitmap);
            }
            return true;
        });
        makeAssistive();

        setAlpha(0.4f);
        // Padding scales with screen width, e.g. 1080 / 130 = 8 px on each side.
        int i = OtherUtils.getWidthScreen(context) / 130;
        setPadding(i, i, i, i);
    }

    private void onEndTouch(boolean left) {
        if (manager == null) return;
        this.left = left;
        isMove = false;
        Point size = new Point();
        manager.getDefaultDisplay().getRealSize(size);
        // Within 160 px of the top or bottom, the button snaps vertically instead. Example: screen
        // 1080x2340, size 150: y = 100 snaps up with diff = -100, while y = 1000 snaps sideways.
        isRunY = pTouch.y <= 160 || pTouch.y >= size.y - (this.size + 160);
        if (!isRunY) {
            start = pTouch.x;
            // Stored as an integer percent, e.g. 1000 * 100 / 2340 = 42.
            int y = pTouch.y * 100 / size.y;
            if (left) {
                MyShare.putLocation(getContext(), 0, y);
                diff = -start;
            } else {
                MyShare.putLocation(getContext(), 100, y);
                // The right-edge target is the screen width minus the button, e.g. 1080 - 150 =
                // 930.
                diff = size.x - this.size - start;
            }
        } else {
            start = pTouch.y;

            int x = pTouch.x * 100 / size.x;
            if (pTouch.y <= 160) {
                MyShare.putLocation(getContext(), x, 0);
                diff = -start;
            } else {
                MyShare.putLocation(getContext(), x, 100);
                diff = size.y - this.size - start;
            }
        }
        // Cancelling first makes the new snap start from the current position instead of finishing
        // the old one.
        if (animator.isRunning()) {
            animator.cancel();
        }
        animator.start();
    }

    private void updateLocation(float x, float y) {
        if (manager == null) return;
        Point size = new Point();
        manager.getDefaultDisplay().getRealSize(size);
        // Centers the button on the finger, then clamps it to the range 0 to screen - size.
        // Example: x = 20 with size 150 gives -55, clamped to 0.
        pTouch.x = Math.max(0, (int) x - this.size / 2 > size.x - this.size ? size.x - this.size : (int) x - this.size / 2);
        pTouch.y = Math.max(0, (int) y - this.size / 2 > size.y - this.size ? size.y - this.size : (int) y - this.size / 2);
        try {
            manager.updateViewLayout(this, pTouch);
        } catch (Exception ignored) {
        }
    }

    public void actionHide() {
        // Fades after 1900 ms unless a drag or a click removes the callback first.
        handler.postDelayed(runnable, 1900);
    }

    /**
     * Has no null check on manager, so it depends on setManager having run.
     */
    public void initLocation(boolean add) {
        Point point = MyShare.getLocationAssistive(getContext());

        Point size = new Point();
        manager.getDefaultDisplay().getRealSize(size);


        // Converts the saved percent back to pixels and caps it so the button stays on screen,
        // e.g. 100% of 1080 is capped at 930.
        pTouch.x = Math.min(size.x * point.x / 100, size.x - this.size);
        pTouch.y = Math.min(size.y - this.size, size.y * point.y / 100);


        // False while the window is not added yet, so only the params are filled in.
        if (add) {
            try {
                manager.updateViewLayout(this, pTouch);
            } catch (Exception ignored) {
            }
        }
    }

    public void makeAssistive() {
        String path = MyShare.getCustomAssistive(getContext());
        // A saved image path wins; Glide loads it circle-cropped and nothing is drawn.
        if (path != null && !path.isEmpty()) {
            RequestOptions options = new RequestOptions()
                    .transform(new CircleCrop());
            Glide.with(getContext()).load(path).apply(options).into(this);
            return;
        }

        new Thread(() -> {
            if (bm != null)
                bm = null;
            int size = MyShare.getSizeAssistive(getContext());
            bm = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);


            boolean isCircle = MyShare.isCircle(getContext());
            Canvas canvas = new Canvas(bm);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);
            int[] colors = MyShare.getColorAssistive(getContext()).getColors();

            // One color fills solid; several make a diagonal gradient from the top-left to the
            // bottom-right corner.
            if (colors.length == 1) {
                paint.setColor(colors[0]);
            } else {
                paint.setShader(new LinearGradient(0, 0, size, size, colors, null, Shader.TileMode.CLAMP));
            }
            if (isCircle) {
                canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
            } else {
                // The square variant uses a corner radius of a quarter of the size.
                canvas.drawRoundRect(new RectF(0, 0, size, size), size / 4f, size / 4f, paint);
            }
            // The shader is cleared so the rings below are plain white.
            paint.setShader(null);
            paint.setColor(Color.WHITE);
            paint.setAlpha(90);
            // Three nested white discs whose radii shrink by 1.5, 2.3 and 3.1 twelfths of the
            // size, e.g. 45, 37 and 29 for size 120. The overlap makes the center more opaque.
            canvas.drawCircle(size / 2f, size / 2f, (size / 2f) - (size / 12f) * 1.5f, paint);
            canvas.drawCircle(size / 2f, size / 2f, (size / 2f) - (size / 12f) * 2.3f, paint);
            paint.setAlpha(220);
            canvas.drawCircle(size / 2f, size / 2f, (size / 2f) - (size / 12f) * 3.1f, paint);

            // The message carries no data; the handler reads bm itself.
            handler.sendEmptyMessage(1);
        }).start();
    }

    public void setAddView(boolean addView) {
        this.addView = addView;
    }

    public void setManager(WindowManager manager, WindowManager.LayoutParams pTouch, StartViewResult startViewResult) {
        this.startViewResult = startViewResult;
        this.manager = manager;
        this.pTouch = pTouch;
        // From API 22 the window is an accessibility overlay; older devices use the system-error
        // window type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            pTouch.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
            pTouch.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        } else {
            pTouch.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            pTouch.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        }
        pTouch.gravity = Gravity.TOP | Gravity.START;
        pTouch.format = PixelFormat.TRANSLUCENT;
        this.size = MyShare.getSizeAssistive(getContext());
        // The window is a square sized from the stored setting.
        pTouch.width = size;
        pTouch.height = size;
        initLocation(false);
    }

    /**
     * Re-reads size and alpha from MyShare and repositions, pushing the change to an already added
     * window.
     */
    public void updateSize() {
        size = MyShare.getSizeAssistive(getContext());
        pTouch.width = size;
        pTouch.height = size;
        setAlpha(MyShare.getAlphaAssistive(getContext()));
        initLocation(true);
    }
}
