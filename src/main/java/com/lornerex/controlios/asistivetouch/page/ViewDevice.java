/*
 * Shows device-action items around a back button centred on a square page, and animates the page
 * between full size and a small square at a remembered point. setPoint parks the page at that
 * point with its items hidden. showView grows the page to full size and shows the items, and
 * hideView shrinks it back and sets it GONE. The back button hides the page and then calls the
 * BackResult, which must be set before any tap.
 */
package com.lornerex.controlios.asistivetouch.page;

import android.content.Context;
import android.graphics.Point;
import android.widget.ImageView;

import com.lornerex.controlios.asistivetouch.R;
import com.lornerex.controlios.asistivetouch.custom.ViewItemAssis;
import com.lornerex.controlios.asistivetouch.utils.OtherUtils;
import com.lornerex.controlios.asistivetouch.utils.anim.PathInterpolatorCompat;

import java.util.ArrayList;

public class ViewDevice extends ViewHome {
    private Point point;
    private BackResult backResult;

    public void setBackResult(BackResult backResult) {
        this.backResult = backResult;
    }

    public ViewDevice(Context context) {
        super(context);

        int widthScreen = OtherUtils.getWidthScreen(context);
        // The button is one grid cell, 24% of screen width, the same size initItem gives each
        // item; a 1080 px screen gives a 259 px button with 86 px padding.
        int itemWidth = 24 * widthScreen / 100;

        int padding = itemWidth / 3;
        ImageView iv = new ImageView(context);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv.setPadding(padding, padding, padding, padding);
        iv.setImageResource(R.drawable.ic_back_center);
        LayoutParams lpIV = new LayoutParams(itemWidth, itemWidth);
        lpIV.addRule(CENTER_IN_PARENT);
        addView(iv, lpIV);
        iv.setOnClickListener(v -> {
            hideView();
            backResult.onBack();
        });
    }

    public void setPoint(Point point) {
        // A point equal to the stored one does nothing, so the items are not hidden again.
        if (this.point == null || this.point.x != point.x || this.point.y != point.y) {
            this.point = point;
            int width = getWidth();

            // ww is a third of the width, and each offset is the gap from the edge to the centre
            // cell; the height offset reuses the width. Width 720 gives offsets of 240, so point
            // (100, 50) gives translation (-140, -190). Before layout the width is 0 and the
            // translation equals the point.
            int ww = width * 24 / 72;
            int distancePointW = (width - ww) / 2;
            int distancePointH = (width - ww) / 2;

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
        // Unlike the base version this runs even with no items, and it undoes the alpha, scale and
        // translation that hideView animates to.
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
        // With scale 1/3 about the default centre pivot, the page ends as a width/3 square with
        // its top-left corner at the point. Without a point, only the items hide.
        if (point != null) {
            int w = getWidth();
            int ww = w * 24 / 72;
            int distancePointW = (w - ww) / 2;
            int distancePointH = (w - ww) / 2;

            int extraX = point.x - distancePointW;
            int extraY = point.y - distancePointH;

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

    @Override
    public void updateView(ArrayList<Integer> arr) {
        int totalSpace = 72 * OtherUtils.getWidthScreen(getContext()) / 100;
        int itemWidth = 24 * OtherUtils.getWidthScreen(getContext()) / 100;

        // Only the items are removed, not every child as in the base class, so the back button
        // from the constructor survives a rebuild.
        if (arrItem.size() > 0) {
            for (ViewItemAssis im : arrItem) {
                if (indexOfChild(im) != -1) {
                    removeView(im);
                }
            }
        }

        arrItem.clear();

        for (int i = 0; i < arr.size(); i++) {
            arrItem.add(initItem(arr.get(i)));
        }

        switch (arrItem.size()) {
            case 1:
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
