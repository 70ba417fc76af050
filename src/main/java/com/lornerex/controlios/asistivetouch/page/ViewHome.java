/*
 * Lays out action items on a square page 72% of the screen wide, three 24% items per side, and
 * refreshes toggle items from live device state. updateView(ArrayList) rebuilds the items through
 * initItem and places them with make2, make3, make5 or a grid. The four-argument updateView then
 * dims, re-types or re-icons items from Wi-Fi, Bluetooth, ringer and other settings. showView and
 * hideView forward to each item, while visibilityView and goneView fade the page itself.
 * Subclasses share arrItem and the layout helpers.
 */
package com.lornerex.controlios.asistivetouch.page;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.RelativeLayout;

import com.lornerex.controlios.asistivetouch.R;
import com.lornerex.controlios.asistivetouch.custom.ItemClickResult;
import com.lornerex.controlios.asistivetouch.custom.ViewItemAssis;
import com.lornerex.controlios.asistivetouch.service.ServiceControl;
import com.lornerex.controlios.asistivetouch.utils.AssistiveUtils;
import com.lornerex.controlios.asistivetouch.utils.CheckUtils;
import com.lornerex.controlios.asistivetouch.utils.OtherUtils;

import java.util.ArrayList;

public class ViewHome extends RelativeLayout {
    /**
     * Items are kept in display order, and the layouts address them by index, so the order of the
     * list given to updateView decides each item's place.
     */
    protected final ArrayList<ViewItemAssis> arrItem = new ArrayList<>();
    /**
     * initItem hands each new item the listener held at that moment, so this should be set before
     * updateView.
     */
    protected ItemClickResult itemClickResult;

    public ViewHome(Context context) {
        super(context);
    }

    /**
     * Shows the page again after goneView and fades it in.
     */
    public void visibilityView() {
        setVisibility(VISIBLE);
        animate().alpha(1f).setDuration(300).start();
    }

    /**
     * Fades the page out, then hides it, so taps on a page shown over it do not reach its items.
     */
    public void goneView() {
        animate().alpha(0f).setDuration(300).withEndAction(() -> setVisibility(INVISIBLE)).start();
    }

    public void setItemClickResult(ItemClickResult itemClickResult) {
        this.itemClickResult = itemClickResult;
    }

    /**
     * With no items nothing happens, including no alpha or visibility reset.
     */
    public void showView() {
        if (arrItem != null && arrItem.size() != 0) {
            if (getAlpha() != 1) {
                setAlpha(1);
            }
            setVisibility(VISIBLE);
            for (ViewItemAssis im : arrItem) {
                im.show();
            }
        }
    }

    public void hideView() {
        // Only the items are hidden; the page keeps its own visibility and alpha.
        if (arrItem != null && arrItem.size() != 0) {
            for (ViewItemAssis im : arrItem) {
                im.hide();
            }
        }
    }

    protected ViewItemAssis initItem(int type) {
        // Each item is a square one third of the 72% page, for example 259 px on a 1080 px screen.
        final int itemWidth = 24 * OtherUtils.getWidthScreen(getContext()) / 100;
        ViewItemAssis vItem = new ViewItemAssis(getContext());
        vItem.setItemClickResult(itemClickResult, ViewHome.this);
        vItem.setType(type);
        addView(vItem, itemWidth, itemWidth);
        return vItem;
    }

    protected void make5() {
        // Five items form a ring with the bottom centre left open: two on the left edge, one at
        // top centre and two on the right. With a 1000 px screen (totalSpace 720, itemWidth 240)
        // they land at (0, 384), (0, 120), (240, 0), (480, 360) and (480, 120).
        int totalSpace = 72 * OtherUtils.getWidthScreen(getContext()) / 100;
        int itemWidth = 24 * OtherUtils.getWidthScreen(getContext()) / 100;
        arrItem.get(0).moveTo(0, totalSpace / 2f + itemWidth / 10f, false);
        arrItem.get(1).moveTo(0, totalSpace / 2f - itemWidth, false);
        arrItem.get(2).moveTo((totalSpace - itemWidth) / 2f, 0, false);
        arrItem.get(3).moveTo(totalSpace - itemWidth, totalSpace / 2f, false);
        arrItem.get(4).moveTo(totalSpace - itemWidth, totalSpace / 2f - itemWidth, false);
    }

    protected void make3() {
        // make3 builds on make2, so items 0 and 1 keep their left and right places; item 2 goes to
        // top centre, inset by a tenth of an item, at (240, 24) for a 1000 px screen.
        make2();
        int totalSpace = 72 * OtherUtils.getWidthScreen(getContext()) / 100;
        int itemWidth = 24 * OtherUtils.getWidthScreen(getContext()) / 100;
        arrItem.get(2).moveTo((totalSpace - itemWidth) / 2f, itemWidth / 10f, false);
    }

    protected void make2() {
        int totalSpace = 72 * OtherUtils.getWidthScreen(getContext()) / 100;
        int itemWidth = 24 * OtherUtils.getWidthScreen(getContext()) / 100;
        // The left and right items sit a tenth of an item in from each edge and are vertically
        // centred: (24, 240) and (456, 240) for a 1000 px screen.
        arrItem.get(0).moveTo(itemWidth / 10f, (totalSpace - itemWidth) / 2f, false);
        arrItem.get(1).moveTo(totalSpace - itemWidth * 11f / 10f, (totalSpace - itemWidth) / 2f, false);
    }

    public void updateView(ArrayList<Integer> arr) {
        int totalSpace = 72 * OtherUtils.getWidthScreen(getContext()) / 100;
        int itemWidth = 24 * OtherUtils.getWidthScreen(getContext()) / 100;

        // Every child is cleared here, not just the items; ViewDevice overrides this method to
        // keep its back button.
        removeAllViews();
        arrItem.clear();

        for (int i = 0; i < arr.size(); i++) {
            arrItem.add(initItem(arr.get(i)));
        }

        // A count of 0 or above 8 matches no case, so those items get no moveTo call.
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
                // The fourth item goes to bottom centre with the same tenth-of-an-item inset as
                // item 2: (240, 456) for totalSpace 720 and itemWidth 240.
                arrItem.get(3).moveTo((totalSpace - itemWidth) / 2f, totalSpace - itemWidth * 11f / 10f, false);
                break;
            case 5:
                make5();
                break;
            case 6:
                make5();
                // Item 5 closes make5's ring flush at bottom centre, (240, 480) for totalSpace
                // 720.
                arrItem.get(5).moveTo((totalSpace - itemWidth) / 2f, totalSpace - itemWidth, false);
                break;
            case 7:
            case 8:
                // 3x3 grid, skipping the center cell
                for (int i = 0; i < arrItem.size(); i++) {
                    // Index i takes cell i below 4 and cell i + 1 from 4 on, so cell 4, the
                    // centre, stays empty. With itemWidth 240, i = 4 lands in cell 5 at (480, 240)
                    // and i = 7 in cell 8 at (480, 480).
                    arrItem.get(i).moveTo((i >= 4 ? i + 1 : i) % 3 * itemWidth, (i >= 4 ? i + 1 : i) / 3 * itemWidth, false);
                }
                break;
            default:
                break;
        }
    }

    public void updateView(ServiceControl serviceControl, WifiManager wifiManager, BluetoothAdapter bluetoothAdapter, AudioManager audioManager) {
        // Only items of the listed types change. On/off toggles show alpha 1 when on and 0.5 when
        // off; rotation, ringer and recording items switch type instead, and timeout items get a
        // new icon.
        for (ViewItemAssis im : arrItem) {
            switch (im.getType()) {
                case AssistiveUtils.A_WIFI: // wifi
                    if (wifiManager.isWifiEnabled()) {
                        im.setAlpha(1f);
                    } else {
                        im.setAlpha(0.5f);
                    }
                    break;
                case AssistiveUtils.A_AIR: // airplane mode
                    if (CheckUtils.checkAirplane(getContext())) {
                        im.setAlpha(1f);
                    } else {
                        im.setAlpha(0.5f);
                    }
                    break;
                case AssistiveUtils.A_BLUETOOTH: // bluetooth
                    if (bluetoothAdapter.isEnabled()) {
                        im.setAlpha(1f);
                    } else {
                        im.setAlpha(0.5f);
                    }
                    break;
                case AssistiveUtils.A_ROTATION: // rotation
                case AssistiveUtils.A_ROTATION_ON:
                    // Auto-rotate on (1) gives A_ROTATION, anything else gives A_ROTATION_ON. A
                    // missing setting reads as 0.
                    if (Settings.System.getInt(getContext().getContentResolver(),
                            Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                        im.setType(AssistiveUtils.A_ROTATION);
                    } else {
                        im.setType(AssistiveUtils.A_ROTATION_ON);
                    }
                    break;
                case AssistiveUtils.A_BRIGHTNESS: // auto brightness
                    if (CheckUtils.isAutoBrightness(getContext())) {
                        im.setAlpha(1f);
                    } else {
                        im.setAlpha(0.5f);
                    }
                    break;
                case AssistiveUtils.A_TIME_OUT: // screen timeout
                    updateTimeScreen(getContext(), im);
                    break;
                case AssistiveUtils.A_SOUND_MODE: // ringer mode
                case AssistiveUtils.A_SOUND:
                case AssistiveUtils.A_MUTE:
                case AssistiveUtils.A_VIBRATION:
                    // Silent gives A_MUTE, vibrate gives A_VIBRATION, and anything else gives
                    // A_SOUND_MODE. A_SOUND is accepted here but never set.
                    if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                        im.setType(AssistiveUtils.A_MUTE);
                    } else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                        im.setType(AssistiveUtils.A_VIBRATION);
                    } else {
                        im.setType(AssistiveUtils.A_SOUND_MODE);
                    }
                    break;
                case AssistiveUtils.A_DATA: // mobile data
                    if (CheckUtils.hasMobileData(getContext())) {
                        im.setAlpha(1f);
                    } else {
                        im.setAlpha(0.5f);
                    }
                    break;
                case AssistiveUtils.A_SCREEN_RECORD: // screen recording
                case AssistiveUtils.A_RECORDING:
                    if (serviceControl.isScreenRecoding()) {
                        im.setType(AssistiveUtils.A_RECORDING);
                    } else {
                        im.setType(AssistiveUtils.A_SCREEN_RECORD);
                    }
                    break;
                case AssistiveUtils.A_HOTSPOT: // hotspot
                    if (CheckUtils.isApOn(getContext())) {
                        im.setAlpha(1f);
                    } else {
                        im.setAlpha(0.5f);
                    }
                    break;
                case AssistiveUtils.A_FLASH_LIGHT: // flashlight
                    if (serviceControl.getFlashlightProvider().isOn()) {
                        im.setAlpha(1f);
                    } else {
                        im.setAlpha(0.5f);
                    }
                    break;
            }
        }
    }

    public static void updateTimeScreen(Context context, ViewItemAssis im) {
        // The timeout is read in milliseconds, defaulting to 30000 if unset, and truncated to
        // whole seconds before an icon is picked by bracket. For example, 60000 ms gives 60 s and
        // the 1m icon, and 19999 ms gives 19 s and the 15s icon.
        int time = Settings.System.getInt(context.getContentResolver(),
                Settings.System.SCREEN_OFF_TIMEOUT, 30000) / 1000;
        if (time < 20) {
            im.setImage(R.drawable.ic_a_15s);
        } else if (time < 40) {
            im.setImage(R.drawable.ic_a_30s);
        } else if (time < 70) {
            im.setImage(R.drawable.ic_a_1m);
        } else if (time < 150) {
            im.setImage(R.drawable.ic_a_2m);
        } else if (time < 350) {
            im.setImage(R.drawable.ic_a_5m);
        } else if (time < 650) {
            im.setImage(R.drawable.ic_a_10m);
        } else {
            im.setImage(R.drawable.ic_a_30m);
        }
    }
}
