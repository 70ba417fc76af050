/*
 * Builds the display settings for the assistive button: a live preview, one seekbar for size and
 * one for transparency, and a four-column color grid that appears only when no custom assistive
 * value is stored. While a seekbar moves, onChangeProgress changes only the preview. When the bar
 * is released, onUp stores the value and starts a service. Color picks go through changeBg, which
 * blocks multi-color items without pro and otherwise stores the color, starts a service and
 * rebuilds the preview. The two seekbars are told apart by the view ids 123 and 124 set in the
 * constructor.
 */
package com.lornerex.controlios.asistivetouch.a_displasy;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lornerex.controlios.asistivetouch.R;
import com.lornerex.controlios.asistivetouch.adapter.AdapterColorHome;
import com.lornerex.controlios.asistivetouch.custom.BaseSetting;
import com.lornerex.controlios.asistivetouch.custom.TextM;
import com.lornerex.controlios.asistivetouch.custom.ViewSeekbar;
import com.lornerex.controlios.asistivetouch.dialog.DialogPay;
import com.lornerex.controlios.asistivetouch.dialog.DialogResult;
import com.lornerex.controlios.asistivetouch.item.ItemColorDefault;
import com.lornerex.controlios.asistivetouch.rm.utils.RmSave;
import com.lornerex.controlios.asistivetouch.service.assis.ViewStartAssis;
import com.lornerex.controlios.asistivetouch.utils.MyShare;

public class ViewAssisDisplay extends BaseSetting implements ViewSeekbar.OnSeekBarChange {

    /**
     * Smallest preview side in pixels, one tenth of the screen width; the size seekbar's progress
     * is added to it.
     */
    private final int MIN_SIZE;
    private final LinearLayout llAssis;
    private final ViewStartAssis viewAssis;
    private final ActivityDisplay activityDisplay;
    private final boolean pro;
    /**
     * Current preview side in pixels; after a drag it equals MIN_SIZE plus the size bar's
     * progress.
     */
    private int sizeAssis;

    /**
     * Current preview opacity, derived from the alpha bar as 0.2 plus progress divided by 100.
     */
    private float alpha;

    public ViewAssisDisplay(Context context) {
        super(context);

        // The cast throws a ClassCastException unless the context is an ActivityDisplay, which
        // changeBg may later finish.
        this.activityDisplay = (ActivityDisplay) context;
        pro = RmSave.getPay(context);

        setTitle(R.string.display_setting);
        setTitleSize(5);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int WIDTH = dm.widthPixels;
        MIN_SIZE = WIDTH / 10;

        // On a 1080-pixel-wide screen: MIN_SIZE is 108, SIZE_BAR is 140 and the seekbar height is
        // 154, so the preview side ranges from 108 to 248 pixels.
        int SIZE_BAR = WIDTH * 13 / 100;
        int HEIGHT_SB = WIDTH / 7;

        sizeAssis = MyShare.getSizeAssistive(context);

        llAssis = makeL(4);
        llAssis.setGravity(Gravity.CENTER_HORIZONTAL);
        viewAssis = new ViewStartAssis(context);
        // llAssis must exist before this call; the first call adds the preview as its first child,
        // above the labels and seekbars.
        updateSize();

        //size
        TextM tVSize = new TextM(context);
        tVSize.setText(R.string.size);
        tVSize.setTextColor(Color.BLACK);
        tVSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, WIDTH * 3f / 100);
        int PADDING = WIDTH / 25;
        tVSize.setPadding(PADDING, 0, PADDING, 0);
        llAssis.addView(tVSize, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        ViewSeekbar sbSize = new ViewSeekbar(context);
        // Id 123 identifies the size bar in onChangeProgress and onUp.
        sbSize.setId(123);
        sbSize.setMax(SIZE_BAR);
        // Progress is the stored size minus MIN_SIZE; for example, a stored 150 with MIN_SIZE 108
        // starts the bar at 42.
        sbSize.setProgress(sizeAssis - MIN_SIZE);
        sbSize.setModeVolume();
        sbSize.setOnSeekBarChange(this);
        llAssis.addView(sbSize, LinearLayout.LayoutParams.MATCH_PARENT, HEIGHT_SB);

        //alpha
        alpha = MyShare.getAlphaAssistive(context);
        TextM tVAlpha = new TextM(context);
        tVAlpha.setText(R.string.alpha);
        tVAlpha.setTextColor(Color.BLACK);
        tVAlpha.setTextSize(TypedValue.COMPLEX_UNIT_PX, WIDTH * 3f / 100);
        tVAlpha.setPadding(PADDING, 0, PADDING, 0);
        llAssis.addView(tVAlpha, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        ViewSeekbar sbAlpha = new ViewSeekbar(context);
        sbAlpha.setId(124);
        final long MAX_ALPHA = 60;
        sbAlpha.setMax(MAX_ALPHA);
        // Alpha from 0.2 to 0.8 maps onto progress 0 to 60, so a stored 0.5 gives 30; the long
        // cast drops any fraction.
        sbAlpha.setProgress((long) ((alpha - 0.2f) * 100));
        sbAlpha.setModeVolume();
        sbAlpha.setOnSeekBarChange(this);
        llAssis.addView(sbAlpha, LinearLayout.LayoutParams.MATCH_PARENT, HEIGHT_SB);

        // color
        String customAssistive = MyShare.getCustomAssistive(getContext());
        // When a custom assistive value is stored, no color grid is added and the screen offers
        // only size and alpha.
        if (customAssistive == null || customAssistive.isEmpty()) {
            LinearLayout llBot = makeL(1);

            RecyclerView recyclerView = new RecyclerView(context);
            recyclerView.setAdapter(new AdapterColorHome(context, this::changeBg));
            recyclerView.setLayoutManager(new GridLayoutManager(context, 4, RecyclerView.VERTICAL, false));

            LinearLayout.LayoutParams paramsRecy;
            paramsRecy = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            paramsRecy.setMargins(0, WIDTH / 50, 0, WIDTH / 50);
            llBot.addView(recyclerView, paramsRecy);
        }
    }

    private void changeBg(ItemColorDefault item) {
        if (!pro && item.getColors().length > 1) {
            new DialogPay(getContext(), new DialogResult() {
                @Override
                public void onAction() {
                    activityDisplay.setResult(Activity.RESULT_OK);
                    activityDisplay.finish();
                }

                @Override
                public void onCancel() {

                }
            }).show();

        } else {
            // The color is stored before the service is started and before makeAssistive rebuilds
            // the preview.
            MyShare.putColorAssistive(getContext(), item);
            getContext().startService(makeIntent(21));
            viewAssis.makeAssistive();
        }
    }

    /**
     * Makes the preview a square of sizeAssis pixels with top and bottom margins of one
     * twenty-fifth of the screen width.
     */
    private void updateSize() {

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int WIDTH = dm.widthPixels;
        int PADDING = WIDTH / 25;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(sizeAssis, sizeAssis);
        params.setMargins(0, PADDING, 0, PADDING);
        // Only the first call adds the preview; later calls replace its layout params, which
        // resizes it in place.
        if (llAssis.indexOfChild(viewAssis) == -1) {
            llAssis.addView(viewAssis, params);

        } else {
            viewAssis.setLayoutParams(params);
        }
    }

    @Override
    public void onChangeProgress(View view, long pos) {
        // Any view whose id is not 123 is treated as the alpha bar.
        if (view.getId() == 123) {
            // With MIN_SIZE 108, progress 40 gives a 148-pixel preview.
            sizeAssis = (int) (pos + MIN_SIZE);
            updateSize();
        } else {
            // Progress 30 gives alpha 0.5; the value is applied to the preview but not stored
            // until onUp.
            alpha = 0.2f + (pos / 100f);
            viewAssis.setAlpha(alpha);
        }
    }

    @Override
    public void onUp(ViewSeekbar view) {
        // Only the released bar's value is written, but the service is started after every
        // release, whichever bar it was.
        if (view.getId() == 123) {
            MyShare.putSizeAssistive(getContext(), sizeAssis);
        } else {
            MyShare.putAlphaAssistive(getContext(), alpha);
        }
        getContext().startService(makeIntent(22));
    }

}
