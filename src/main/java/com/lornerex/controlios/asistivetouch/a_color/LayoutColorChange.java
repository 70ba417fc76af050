/*
 * Builds a settings screen that shows the home panel as a preview inside a rounded card, with a
 * four-column color grid below it for picking that panel's background. A tapped grid item goes to
 * changeBg. For non-pro users, changeBg opens the pay dialog when the item has several colors.
 * Otherwise it repaints the preview through updateBg, stores the choice and starts a service with
 * an intent from makeIntent. The pro flag is read once, at construction. The view must be created
 * with an ActivityColorChange, because confirming the pay dialog closes that activity with
 * RESULT_OK.
 */
package com.lornerex.controlios.asistivetouch.a_color;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lornerex.controlios.asistivetouch.R;
import com.lornerex.controlios.asistivetouch.adapter.AdapterColorHome;
import com.lornerex.controlios.asistivetouch.custom.BaseSetting;
import com.lornerex.controlios.asistivetouch.dialog.DialogPay;
import com.lornerex.controlios.asistivetouch.dialog.DialogResult;
import com.lornerex.controlios.asistivetouch.item.ItemColorDefault;
import com.lornerex.controlios.asistivetouch.page.ViewHome;
import com.lornerex.controlios.asistivetouch.rm.utils.RmSave;
import com.lornerex.controlios.asistivetouch.utils.MyShare;
import com.lornerex.controlios.asistivetouch.utils.OtherUtils;

public class LayoutColorChange extends BaseSetting {

    private final boolean pro;
    private final ViewHome pageViewSetting;
    private final ActivityColorChange activityColorChange;

    public LayoutColorChange(final Context context) {
        super(context);
        // The cast throws a ClassCastException unless the context is an ActivityColorChange.
        this.activityColorChange = (ActivityColorChange) context;
        pro = RmSave.getPay(context);
        setTitle(R.string.color);
        setTitleSize(5);
        DisplayMetrics dm = getResources().getDisplayMetrics();

        int WIDTH = dm.widthPixels;
        // On a 1080-pixel-wide screen this gives padding 43, a card side of 777 (72%), a left
        // margin of 108 (10%), a corner radius of about 77 and an elevation of 32.4.
        int padding = WIDTH / 25;
        LinearLayout linearLayout = makeL(4);

        CardView cardView = new CardView(getContext());
        cardView.setCardBackgroundColor(Color.TRANSPARENT);
        cardView.setRadius(WIDTH / 14f);
        cardView.setCardElevation(WIDTH * 3f / 100);

        int sizeCard = WIDTH * 72 / 100;

        LinearLayout.LayoutParams paramsCard;
        paramsCard = new LinearLayout.LayoutParams(sizeCard, sizeCard);
        paramsCard.setMargins(WIDTH * 10 / 100, padding, 0, padding);
        linearLayout.addView(cardView, paramsCard);

        //  Main Home
        pageViewSetting = new ViewHome(context);
        pageViewSetting.updateView(MyShare.getArrHomeAssis(getContext()));
        // This must run after pageViewSetting is assigned, because updateBg paints that view; it
        // shows the stored color before any pick is made.
        updateBg(MyShare.getColorAssistiveHome(getContext()));
        cardView.addView(pageViewSetting, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        LinearLayout llBot = makeL(1);

        RecyclerView recyclerView = new RecyclerView(context);
        // The adapter passes each tapped grid item to changeBg.
        recyclerView.setAdapter(new AdapterColorHome(context, this::changeBg));
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4, RecyclerView.VERTICAL, false));

        LinearLayout.LayoutParams paramsRecy;
        paramsRecy = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        paramsRecy.setMargins(0, padding / 2, 0, padding / 2);
        llBot.addView(recyclerView, paramsRecy);
    }

    private void changeBg(ItemColorDefault itemColor) {
        // An item with more than one color cannot be applied without pro; single-color items
        // always go to the else branch.
        if (!pro && itemColor.getColors().length > 1) {
            new DialogPay(getContext(), new DialogResult() {
                @Override
                public void onAction() {
                    // Confirming the pay dialog returns RESULT_OK to the caller and closes the
                    // screen; cancelling leaves everything as it was.
                    activityColorChange.setResult(Activity.RESULT_OK);
                    activityColorChange.finish();
                }

                @Override
                public void onCancel() {

                }
            }).show();
        } else {
            // The preview is repainted first, then the choice is stored, then the service is
            // started.
            updateBg(itemColor);
            MyShare.putColorAssistiveHome(getContext(), itemColor);
            getContext().startService(makeIntent(20));
        }
    }

    /**
     * A single entry becomes a plain background color; any other length gets a drawable built by
     * OtherUtils.makeBgColor from the whole array.
     */
    private void updateBg(ItemColorDefault itemColor) {
        int[] colors = itemColor.getColors();
        if (colors.length == 1) {
            pageViewSetting.setBackgroundColor(colors[0]);
        } else {
            Drawable drawable = OtherUtils.makeBgColor(colors);
            pageViewSetting.setBackground(drawable);
        }
    }
}
