/*
 * Lays out square action tiles inside a square page. The page's side is 72% of the screen width
 * and each tile is 24% wide, so three tiles span the page exactly. initView or initViewFav builds
 * the tiles from stored action ids or favourites. addItem and onRemoveItem grow or shrink the set
 * with fades, and sortView animates every tile into the fixed arrangement for the new count. The
 * isChange flag marks a removal in progress and blocks rebuilds and further removals until the
 * fade ends.
 */
package com.lornerex.controlios.asistivetouch.custom;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lornerex.controlios.asistivetouch.R;
import com.lornerex.controlios.asistivetouch.item.ItemApplication;
import com.lornerex.controlios.asistivetouch.item.ItemFav;
import com.lornerex.controlios.asistivetouch.utils.AssistiveUtils;
import com.lornerex.controlios.asistivetouch.utils.OtherUtils;

import java.util.ArrayList;

public class PageViewSetting extends RelativeLayout {
    /**
     * Null until initView or initViewFav runs, so one of those must come before addItem,
     * onRemoveItem, checkExist or the getArr methods.
     */
    private ArrayList<ViewItemAssis> arrItem;
    private boolean isChange = false;
    private ItemClickResult itemClickResult;
    /**
     * Tile count as callers see it; onRemoveItem lowers it at once, although the tile leaves
     * arrItem only after its fade.
     */
    private int size;
    private int minItem = 1;

    public PageViewSetting(Context context) {
        super(context);
    }

    /**
     * Builds a tile 24% of the screen wide, attaches it to this layout and gives it the current
     * click listener, so setItemClickResult must be called before the tiles are built for them to
     * get it.
     */
    private ViewItemAssis initItem(int id) {
        int widthItem = OtherUtils.getWidthScreen(getContext()) * 24 / 100;
        ViewItemAssis viewItemAssis = new ViewItemAssis(getContext());
        viewItemAssis.setDisTouch();
        viewItemAssis.setShowNone();
        viewItemAssis.setItemClickResult(itemClickResult,null);
        viewItemAssis.setType(id);
        addView(viewItemAssis, widthItem, widthItem);
        return viewItemAssis;
    }

    /**
     * Places two tiles on the middle row, each inset a tenth of a tile from its side; with a 1000
     * px screen the page is 720 and a tile is 240, giving x 24 and 456 at y 240.
     */
    private void make2(boolean ani) {
        int sizePaging = OtherUtils.getWidthScreen(getContext()) * 72 / 100;
        int sizeLow = OtherUtils.getWidthScreen(getContext()) * 24 / 100;
        arrItem.get(0).moveTo(sizeLow/10f, (sizePaging - sizeLow) / 2f, ani);
        arrItem.get(1).moveTo((sizePaging - sizeLow * 11f / 10f), (sizePaging - sizeLow) / 2f, ani);
    }

    private void make3(boolean ani) {
        make2(ani);
        int sizePaging = OtherUtils.getWidthScreen(getContext()) * 72 / 100;
        int sizeLow = OtherUtils.getWidthScreen(getContext()) * 24 / 100;
        // The third tile sits at top centre, inset a tenth of a tile: x 240, y 24 in the 1000 px
        // example.
        arrItem.get(2).moveTo((sizePaging - sizeLow) / 2f, sizeLow/10f, ani);
    }

    /**
     * Five tiles: two stacked on the left around the middle, one at top centre and two stacked
     * flush right; for 720/240 the left pair sits at y 384 and 120, the right pair at y 360 and
     * 120.
     */
    private void make5(boolean ani) {
        int sizePaging = OtherUtils.getWidthScreen(getContext()) * 72 / 100;
        int sizeLow = OtherUtils.getWidthScreen(getContext()) * 24 / 100;

        arrItem.get(0).moveTo(0, sizePaging / 2f + sizeLow / 10f, ani);
        arrItem.get(1).moveTo(0, sizePaging / 2f - sizeLow, ani);

        arrItem.get(2).moveTo((sizePaging - sizeLow) / 2f, 0, ani);

        arrItem.get(3).moveTo((sizePaging - sizeLow), sizePaging / 2f, ani);
        arrItem.get(4).moveTo((sizePaging - sizeLow), sizePaging / 2f - sizeLow, ani);
    }

    /**
     * Chooses a fixed arrangement by tile count; counts outside 1 to 8 leave the tiles where they
     * are.
     */
    private void sortView(boolean ani) {
        int sizePaging = OtherUtils.getWidthScreen(getContext()) * 72 / 100;
        int sizeLow = OtherUtils.getWidthScreen(getContext()) * 24 / 100;

        switch (arrItem.size()) {
            case 1:
                arrItem.get(0).moveTo((sizePaging - sizeLow) / 2f, (sizePaging - sizeLow) / 2f, ani);
                break;
            case 2:
                make2(ani);

                break;
            case 3:
                make3(ani);
                break;
            case 4:
                make3(ani);
                // The fourth tile mirrors the third at bottom centre: y = 720 - 264 = 456 in the
                // example.
                arrItem.get(3).moveTo((sizePaging - sizeLow) / 2f, (sizePaging - sizeLow * 11f / 10f), ani);
                break;
            case 5:

                make5(ani);
                break;
            case 6:

                make5(ani);

                arrItem.get(5).moveTo((sizePaging - sizeLow) / 2f, (sizePaging - sizeLow), ani);
                break;
            case 7:
            case 8:
                // Seven or eight tiles fill a 3x3 grid but skip slot 4, the centre cell, by
                // shifting indices 4 and up by one; index 4 lands in slot 5 (column 2, row 1), so
                // at x 480, y 240.
                for (int i = 0; i < arrItem.size(); i++) {
                    int np = i;
                    if (i >= 4) {
                        np++;
                    }
                    float x = np % 3 * sizeLow;
                    float y = np / 3 * sizeLow;
                    arrItem.get(i).moveTo(x, y, ani);
                }
                break;
        }
    }

    public void addItem() {
        // Eight matches the grid layout, which has only eight cells around the centre.
        if (arrItem.size() == 8) {
            return;
        }
        size++;
        ViewItemAssis viewItemAssis = initItem(AssistiveUtils.A_NONE_ACTION);
        // The tile starts invisible and fades in after a 300 ms delay while the other tiles
        // animate to their new places.
        viewItemAssis.setAlpha(0);
        arrItem.add(viewItemAssis);
        sortView(true);
        viewItemAssis.animate().alpha(1).setDuration(300).setStartDelay(300).start();
    }

    public boolean checkExist(int id) {
        for (ViewItemAssis item : arrItem) {
            if (id == item.getType()) {
                return true;
            }
        }
        return false;
    }

    public boolean checkExist(ItemApplication itemApplication) {
        for (ViewItemAssis item : arrItem) {
            if(item.getApp()!=null) {
                // Apps match only when both package and class name are equal; tiles without an app
                // are skipped.
                if (item.getApp().getPkg().equals(itemApplication.getPkg()) && item.getApp().getClassName().equals(itemApplication.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public ArrayList<ItemFav> getArrFav() {
        ArrayList<ItemFav> arrFav = new ArrayList<>();
        for (ViewItemAssis item : arrItem) {
            // The app is null for plain action tiles.
            arrFav.add(new ItemFav(item.getType(),item.getApp()));
        }

        return arrFav;
    }

    public ArrayList<Integer> getArrMode() {
        ArrayList<Integer> arrMode = new ArrayList<>();
        for (ViewItemAssis item : arrItem) {
            arrMode.add(item.getType());
        }
        return arrMode;
    }

    public int getSize() {
        return size;
    }

    public void initView(ArrayList<Integer> arrMode) {
        // Ignored while a removal fade is running, so the pending end action does not act on a
        // rebuilt list.
        if (isChange) {
            return;
        }
        if (arrItem == null) {
            arrItem = new ArrayList<>();
        } else {
            arrItem.clear();
            // Clearing the list alone would leave the old tile views attached to the layout.
            removeAllViews();
        }
        for (int i = 0; i < arrMode.size(); i++) {
            arrItem.add(initItem(arrMode.get(i)));
        }
        sortView(false);
        size = arrMode.size();
    }

    public void initViewFav(ArrayList<ItemFav> arrFav) {
        if (isChange) {
            return;
        }
        if (arrItem == null) {
            arrItem = new ArrayList<>();
        } else {
            arrItem.clear();
            removeAllViews();
        }
        for (ItemFav fav : arrFav) {
            ViewItemAssis viewItemAssis = initItem(fav.getId());
            // An app is attached only when both package and class name are present; otherwise the
            // tile keeps just its action id.
            if(fav.getPkg()!=null && fav.getClassName()!=null) {
                viewItemAssis.setApp(fav);
            }
            arrItem.add(viewItemAssis);
        }
        sortView(false);
        size = arrFav.size();
    }

    public void onRemoveItem() {
        // At the minimum the user gets a toast naming the limit; during a running removal the call
        // is dropped without a message, so rapid taps remove one tile at a time.
        if (arrItem.size() == minItem || isChange) {
            if(!isChange) {
                Toast.makeText(getContext(), getContext().getString(R.string.min_item) + " " + minItem, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        size--;
        isChange = true;
        // The last tile is the one removed.
        ViewItemAssis item = arrItem.get(arrItem.size() - 1);
        // The view and its list entry go only after the fade ends, and then the remaining tiles
        // re-sort with animation.
        item.animate().alpha(0).setDuration(300).setStartDelay(0).withEndAction(() -> {
            isChange=false;
            removeView(item);
            arrItem.remove(item);
            sortView(true);
        }).start();
    }

    public void setItemClickResult(ItemClickResult itemClickResult) {
        this.itemClickResult = itemClickResult;
    }

    /**
     * Floor used by onRemoveItem; it defaults to one.
     */
    public void setMinItem(int minItem) {
        this.minItem = minItem;
    }
}
