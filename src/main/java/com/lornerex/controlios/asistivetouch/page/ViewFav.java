/*
 * Shows one item per favourite app around a centred back button, and animates the page between
 * full size and a small square at a remembered point. updateViewFav rebuilds the items from the
 * list and places them with ViewHome's shared layouts. setPoint parks the collapsed page, showView
 * expands it and shows the items, and hideView shrinks it back before it goes GONE. The back
 * button calls hideView and then the BackResult.
 */
package com.lornerex.controlios.asistivetouch.page;

import android.content.Context;
import android.graphics.Point;
import android.widget.ImageView;

import com.lornerex.controlios.asistivetouch.R;
import com.lornerex.controlios.asistivetouch.custom.ViewItemAssis;
import com.lornerex.controlios.asistivetouch.item.ItemFav;
import com.lornerex.controlios.asistivetouch.utils.AssistiveUtils;
import com.lornerex.controlios.asistivetouch.utils.OtherUtils;
import com.lornerex.controlios.asistivetouch.utils.anim.PathInterpolatorCompat;

import java.util.ArrayList;

public class ViewFav extends ViewHome {
    /**
     * This is where the collapsed page sits; until setPoint gives it a value, hideView animates
     * only the items.
     */
    private Point point;
    private BackResult backResult;

    public void setBackResult(BackResult backResult) {
        this.backResult = backResult;
    }

    public ViewFav(Context context) {
        super(context);

        int widthScreen = OtherUtils.getWidthScreen(context);
        int itemWidth = 24 * widthScreen / 100;

        int padding = itemWidth / 3;
        ImageView iv = new ImageView(context);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv.setPadding(padding, padding, padding, padding);
        iv.setImageResource(R.drawable.ic_back_center);
        LayoutParams lpIV = new LayoutParams(itemWidth, itemWidth);
        lpIV.addRule(CENTER_IN_PARENT);
        addView(iv, lpIV);
        // hideView runs first, so the page starts collapsing before the BackResult, which must be
        // set by then, is called.
        iv.setOnClickListener(v -> {
            hideView();
            backResult.onBack();
        });
    }

    public void setPoint(Point point) {
        // A point equal to the stored one is ignored; a new one moves the page at once, with no
        // animation.
        if (this.point == null || this.point.x != point.x || this.point.y != point.y) {
            this.point = point;
            int width = getWidth();

            int ww = width * 24 / 72;
            int distancePointW = (width - ww) / 2;
            int distancePointH = (width - ww) / 2;

            // Each offset is (width - width/3) / 2, the distance to the centre cell, and the width
            // is used for both axes. Width 900 gives 300, so point (40, 600) means translation
            // (-260, 300).
            int extraX = point.x - distancePointW;
            int extraY = point.y - distancePointH;

            this.setTranslationX(extraX);
            this.setTranslationY(extraY);

            for (ViewItemAssis im : arrItem) {
                im.hideWithoutAnim();
            }
        }
    }

    @Override
    public void showView() {
        // Unlike the base showView, this runs with an empty list too and brings back the page with
        // just the back button.
        setVisibility(VISIBLE);
        animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .translationX(0)
                .translationY(0)
                .setDuration(350)
                .withEndAction(null)
                .setInterpolator(PathInterpolatorCompat.create(0.185, 0.64, 0.42, 0.95))
                .start();

        for (ViewItemAssis im : arrItem) {
            im.show();
        }
    }

    @Override
    public void hideView() {
        for (ViewItemAssis im : arrItem) {
            im.hide();
        }
        if (point != null) {
            int w = getWidth();
            int ww = w * 24 / 72;
            int distancePointW = (w - ww) / 2;
            int distancePointH = (w - ww) / 2;

            int extraX = point.x - distancePointW;
            int extraY = point.y - distancePointH;

            // The target is the translation setPoint used, recomputed from the current width;
            // visibility becomes GONE only after the 350 ms animation ends.
            this.animate()
                    .alpha(0f)
                    .scaleX(1f / 3f)
                    .scaleY(1f / 3f)
                    .translationX(extraX)
                    .translationY(extraY)
                    .setDuration(350)
                    .withEndAction(() -> setVisibility(GONE))
                    .setInterpolator(PathInterpolatorCompat.create(0.185, 0.64, 0.42, 0.95))
                    .start();
        }
    }


    public void updateViewFav(ArrayList<ItemFav> listApp) {
        int totalSpace = 72 * OtherUtils.getWidthScreen(getContext()) / 100;
        int itemWidth = 24 * OtherUtils.getWidthScreen(getContext()) / 100;

        // Only the item views are removed, which keeps the constructor's back button, so an empty
        // list leaves just that button.
        if (arrItem.size() > 0) {
            for (ViewItemAssis im : arrItem) {
                if (indexOfChild(im) != -1) {
                    removeView(im);
                }
            }
        }

        arrItem.clear();

        // Each favourite gets an A_NONE_ACTION item followed by setShowNone and setApp, in list order.
        for (ItemFav itemFav : listApp) {
            final ViewItemAssis vItem = initItem(AssistiveUtils.A_NONE_ACTION);
            vItem.setShowNone();
            vItem.setApp(itemFav);
            arrItem.add(vItem);
        }
        // Placement follows the same cases as ViewHome.updateView; favourites beyond eight are
        // added but get no moveTo call.
        switch (arrItem.size()) {
            case 1:
                // A single favourite is centred: a 1000 px screen gives totalSpace 720 and
                // itemWidth 240, so it goes to (240, 240).
                arrItem.get(0).moveTo((totalSpace - itemWidth) / 2f, (totalSpace - itemWidth) / 2f, false);
                break;
            case 2:
                make2();
                break;
            case 3:
                make3();
                break;
            case 4:
                make3();
                arrItem.get(3).moveTo((totalSpace - itemWidth) / 2f, totalSpace - itemWidth * 11f / 10f, false);
                break;
            case 5:
                make5();
                break;
            case 6:
                make5();
                arrItem.get(5).moveTo((totalSpace - itemWidth) / 2f, totalSpace - itemWidth, false);
                break;
            case 7:
            case 8:
                // 3x3 grid, skipping the center cell
                for (int i = 0; i < arrItem.size(); i++) {
                    arrItem.get(i).moveTo((i >= 4 ? i + 1 : i) % 3 * itemWidth, (i >= 4 ? i + 1 : i) / 3 * itemWidth, false);
                }
                break;
            default:
                break;
        }
    }
}
