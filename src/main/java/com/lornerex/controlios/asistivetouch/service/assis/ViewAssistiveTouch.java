/*
 * A floating, full-screen control panel that grows out of the assistive-touch button and runs
 * quick actions. setManager must run before showView, because it stores the WindowManager and
 * service that showView and action() use, and it sizes the overlay window to the whole display.
 * showView animates the card from the button's bounds to its open position. Taps reach
 * onItemClick, which either opens the device or favourites sub-page or hands the tapped item to
 * action() through the vItemClick field. action() returns true to close the panel and false to
 * keep it open, and hideView reverses the animation and then calls onEndView.
 */
package com.lornerex.controlios.asistivetouch.service.assis;

import android.Manifest;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import com.lornerex.controlios.asistivetouch.R;
import com.lornerex.controlios.asistivetouch.custom.ItemClickResult;
import com.lornerex.controlios.asistivetouch.custom.ViewItemAssis;
import com.lornerex.controlios.asistivetouch.page.ViewDevice;
import com.lornerex.controlios.asistivetouch.page.ViewFav;
import com.lornerex.controlios.asistivetouch.page.ViewHome;
import com.lornerex.controlios.asistivetouch.service.AssistiveTouchManager;
import com.lornerex.controlios.asistivetouch.service.ServiceControl;
import com.lornerex.controlios.asistivetouch.utils.ActionUtils;
import com.lornerex.controlios.asistivetouch.utils.AssistiveUtils;
import com.lornerex.controlios.asistivetouch.utils.CheckUtils;
import com.lornerex.controlios.asistivetouch.utils.MyShare;
import com.lornerex.controlios.asistivetouch.utils.OtherUtils;
import com.lornerex.controlios.asistivetouch.utils.anim.PathInterpolatorCompat;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

public class ViewAssistiveTouch extends RelativeLayout implements ItemClickResult {

    /**
     * Side of the square panel in pixels, 75% of the screen width; for example, a width of 1080
     * gives 810.
     */
    private final int sizeRun;
    private final CardView cardView;
    private final RelativeLayout rlRun;
    private final ViewHome viewHome;
    private final ViewFav viewFav;
    private final ViewDevice viewDevice;

    /**
     * System services used by the toggles in action(), and passed to the home and device pages so
     * they can show the current state.
     */
    private final BluetoothAdapter mBluetoothAdapter ;
    private final WifiManager wifiManager;
    private final AudioManager am;

    /**
     * Owner callback, told through onEndView when the close animation finishes; set only in
     * setManager.
     */
    private AssistiveResult assistiveResult;
    /**
     * Set in setManager; most actions and the page refreshes in showView and onItemClick need it
     * to be set.
     */
    private ServiceControl serviceControl;

    private WindowManager manager;

    /**
     * The floating button that opened the panel; showView fades it out and hideView fades it back
     * in.
     */
    private View vStart;
    /**
     * Item whose action is pending; every path through action() clears it, either directly or in
     * onItemClick.
     */
    private ViewItemAssis vItemClick;

    /**
     * xStart, yStart and scale hold the card's collapsed pose over the button, saved by showView
     * so hideView can animate back to the same place.
     */
    private float xStart;
    private float yStart;
    private float scale;

    /**
     * Builds the card and its three pages once; afterwards they are only shown, hidden or
     * refreshed, never recreated.
     */
    public ViewAssistiveTouch(Context context) {
        super(context);
        int wS = OtherUtils.getWidthScreen(context);

        sizeRun = wS * 75 / 100;

        cardView = new CardView(getContext());
        cardView.setCardBackgroundColor(Color.TRANSPARENT);
        // Corner radius and elevation scale with screen width; 1080 gives a radius of about 77 and
        // an elevation of about 32.
        cardView.setRadius(wS / 14f);
        cardView.setCardElevation(wS * 3f / 100);
        // Pivot at the card's centre, so the scale animations grow and shrink it around its
        // middle; this is what the translation maths in showView assumes.
        cardView.setPivotY(sizeRun / 2f);
        cardView.setPivotX(sizeRun / 2f);
        // Starts invisible until showView fades it in.
        cardView.setAlpha(0);

        rlRun = new RelativeLayout(context);
        updateBackground();

        // Consumes clicks on the panel so they don't reach the outer dismiss listener
        rlRun.setOnClickListener(view -> {
        });
        cardView.addView(rlRun, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(cardView, sizeRun, sizeRun);
        // A tap on the transparent area outside the card closes the panel.
        setOnClickListener(view -> hideView());

        // Pages are 72% of the screen width inside the 75% card; 1080 gives 777 inside 810.
        int wH = wS * 72 / 100;

        //ViewHome
        viewHome = new ViewHome(context);
        // The ids must stay distinct: onItemClick compares the calling page's id with viewFav's id
        // to tell favourite items from action items.
        viewHome.setId(123);
        viewHome.setItemClickResult(this);
        LayoutParams l = new LayoutParams(wH, wH);
        l.addRule(RelativeLayout.CENTER_IN_PARENT);
        rlRun.addView(viewHome, l);
        viewHome.updateView(MyShare.getArrHomeAssis(context));
        // Home starts hidden; showView reveals it each time the panel opens.
        viewHome.hideView();

        //ViewFav
        viewFav = new ViewFav(context);
        viewFav.setId(124);
        viewFav.setBackResult(this::onBack);
        viewFav.setItemClickResult(this);
        viewFav.setPivotY(wH / 2f);
        viewFav.setPivotX(wH / 2f);
        // Starts shrunk to a third, transparent and gone; onItemClick reveals it with setPoint and
        // showView from the tapped item's location.
        viewFav.setScaleX(1f / 3);
        viewFav.setScaleY(1f / 3);
        viewFav.setAlpha(0);
        viewFav.setVisibility(GONE);
        l = new LayoutParams(wH, wH);
        l.addRule(RelativeLayout.CENTER_IN_PARENT);
        rlRun.addView(viewFav, l);
        viewFav.updateViewFav(MyShare.getArrFav(context));

        //ViewDevice
        viewDevice = new ViewDevice(context);
        viewDevice.setId(125);
        viewDevice.setBackResult(this::onBack);
        viewDevice.setItemClickResult(this);
        viewDevice.setPivotY(wH / 2f);
        viewDevice.setPivotX(wH / 2f);
        // Same collapsed starting state as the favourites page.
        viewDevice.setScaleX(1f / 3);
        viewDevice.setScaleY(1f / 3);
        viewDevice.setAlpha(0);
        viewDevice.setVisibility(GONE);
        l = new LayoutParams(wH, wH);
        l.addRule(RelativeLayout.CENTER_IN_PARENT);
        rlRun.addView(viewDevice, l);
        viewDevice.updateView(MyShare.getArrDevice(context));
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

    }

    /**
     * Runs the action for vItemClick. It returns true when the panel should close and false when a
     * toggle stays open with its icon or alpha updated. With no pending item it returns true and
     * does nothing.
     */
    private boolean action() {
        if (vItemClick == null)
        {
            return true;
        }
        switch (vItemClick.getType())
        {
            case AssistiveUtils.A_HOME:
            case AssistiveUtils.A_RECENT:
            case AssistiveUtils.A_BACK:
            case AssistiveUtils.A_NOTIFICATION:
            case AssistiveUtils.A_LOCK:
            case AssistiveUtils.A_CONTROL:
            case AssistiveUtils.A_DIALOG_RESET:
            {
                // System actions are delegated to the service.
                AssistiveTouchManager.actionWithService(serviceControl, vItemClick.getType());
                break;
            }
            // If opening the specific settings screen throws, the generic settings screen opened
            // by openSettingW is used instead; data and hotspot follow the same pattern.
            case AssistiveUtils.A_AIR: // airplane mode
            {
                try {
                    ActionUtils.openSettingAirplane(serviceControl);
                } catch (Exception e) {
                    ActionUtils.openSettingW(serviceControl);
                }
                break;
            }
            case AssistiveUtils.A_BLUETOOTH: // bluetooth
            {
                // Bluetooth is toggled directly. Alpha 0.5 marks a feature as off and 1 marks it
                // on, here and in the other toggles.
                if (mBluetoothAdapter.isEnabled())
                {
                    mBluetoothAdapter.disable();
                    vItemClick.setAlpha(0.5f);
                }
                else
                {
                    mBluetoothAdapter.enable();
                    vItemClick.setAlpha(1f);
                }
                break;
            }
            case AssistiveUtils.A_SETTING: // settings
            {
                AssistiveUtils.openSetting(serviceControl);
                break;
            }
            case AssistiveUtils.A_BRIGHTNESS: // auto brightness
            {
                // Without write-settings permission it opens the permission screen, clears the
                // item and closes the panel instead of toggling.
                if (!CheckUtils.checkSystemWriteSetting(getContext()))
                {
                    ActionUtils.openWriteSetting(getContext());
                    vItemClick = null;
                    return true;
                }
                ActionUtils.setAutoBrightness(getContext());
                // The alpha comes from the state read back after the change, not from the state it
                // was asked to set.
                if (CheckUtils.isAutoBrightness(getContext()))
                {
                    vItemClick.setAlpha(1f);
                }
                else
                {
                    vItemClick.setAlpha(0.5f);
                }
                return false;
            }
            case AssistiveUtils.A_FLASH_LIGHT: // flashlight
            {
                serviceControl.flashlight();
                // The icon follows the flashlight state reported by the provider after the toggle.
                if (serviceControl.getFlashlightProvider().isOn())
                {
                    vItemClick.setAlpha(1f);
                }
                else
                {
                    vItemClick.setAlpha(0.5f);
                }
                return false;
            }
            case AssistiveUtils.A_ROTATION:
            case AssistiveUtils.A_ROTATION_ON: // auto rotation
            {
                if (!CheckUtils.checkSystemWriteSetting(getContext()))
                {
                    ActionUtils.openWriteSetting(getContext());
                    vItemClick = null;
                    return true;
                }
                // isRotate is the new state, the opposite of the current one. After the toggle,
                // A_ROTATION_ON shows rotation off and A_ROTATION shows it on.
                boolean isRotate = !(Settings.System.getInt(
                        getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1);
                // The setting is written only when this second check passes, but the item type is
                // updated either way.
                if (CheckUtils.checkSystemWriteSettingEndAction(getContext()))
                    CheckUtils.setAutoOrientationEnabled(isRotate, getContext());
                if (!isRotate)
                    vItemClick.setType(AssistiveUtils.A_ROTATION_ON);
                else
                    vItemClick.setType(AssistiveUtils.A_ROTATION);
                return false;
            }
            case AssistiveUtils.A_SOUND_MODE:
            case AssistiveUtils.A_SOUND:
            case AssistiveUtils.A_MUTE:
            case AssistiveUtils.A_VIBRATION: // ringer mode
            {
                NotificationManager notificationManager = (NotificationManager) serviceControl.getSystemService(Context.NOTIFICATION_SERVICE);
                // On Android M and later, changing the ringer mode here needs notification-policy
                // access; without it the access screen opens and the panel closes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !notificationManager.isNotificationPolicyAccessGranted())
                {
                    Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    serviceControl.startActivity(intent);
                    vItemClick = null;
                    return true;
                }
                // Cycles silent to vibrate (A_VIBRATION), vibrate to normal (A_SOUND_MODE), and
                // anything else to silent (A_MUTE). A_SOUND is accepted here but never set by this
                // cycle.
                if (am.getRingerMode() == AudioManager.RINGER_MODE_SILENT)
                {
                    am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                    vItemClick.setType(AssistiveUtils.A_VIBRATION);
                }
                else
                {
                    if (am.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE)
                    {
                        am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                        vItemClick.setType(AssistiveUtils.A_SOUND_MODE);
                    }
                    else
                    {
                        am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                        vItemClick.setType(AssistiveUtils.A_MUTE);
                    }
                }
                return false;
            }
            case AssistiveUtils.A_VOLUME_UP: // volume up
            {
                // Volume keys keep the panel open and show the system volume UI each step.
                am.adjustVolume(AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_VIBRATE);
                return false;
            }
            case AssistiveUtils.A_VOLUME_DOWN: // volume down
            {
                am.adjustVolume(AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_VIBRATE);
                return false;
            }
            case AssistiveUtils.A_DATA: // cellular data
            {
                try {
                    ActionUtils.openSettingData(serviceControl);
                } catch (Exception e) {
                    ActionUtils.openSettingW(serviceControl);
                }
                break;
            }
            case AssistiveUtils.A_WIFI: // wifi
            {
                // On Q and later Wi-Fi opens its settings screen and the panel closes. On older
                // versions it is toggled on a background thread, and the alpha is set from the
                // state before the toggle, so enabled Wi-Fi dims to 0.5.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                {
                    try {
                        ActionUtils.openSettingWifi(serviceControl);
                    } catch (Exception e) {
                        ActionUtils.openSettingW(serviceControl);
                    }
                    break;
                }
                else
                {
                    if (wifiManager.isWifiEnabled())
                    {
                        vItemClick.setAlpha(0.5f);
                    }
                    else
                    {
                        vItemClick.setAlpha(1f);
                    }
                    new Thread(() -> {
                        try {
                            wifiManager.setWifiEnabled(!wifiManager.isWifiEnabled());
                        }catch (Exception ignored){}
                    }).start();
                    return false;
                }
            }
            case AssistiveUtils.A_TIME_OUT: // screen timeout
            {
                if (!CheckUtils.checkSystemWriteSetting(getContext()))
                {
                    ActionUtils.openWriteSetting(getContext());
                    vItemClick = null;
                    return true;
                }
                // Reads the current timeout in seconds, defaulting to 30000 ms, and steps it
                // through 15, 30, 60, 120, 300, 600 and 1800 seconds, then back to 15. The
                // thresholds sit between the steps, so 30 s (below 40) becomes 60 and 1800 s (650
                // or more) becomes 15.
                int time = Settings.System.getInt(
                        getContext().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000) / 1000;
                int timeS = 30;
                if (time < 20)
                {
                    timeS = 30;
                }
                else if (time < 40)
                {
                    timeS = 60;
                }
                else if (time < 70)
                {
                    timeS = 120;
                }
                else if (time < 150)
                {
                    timeS = 300;
                }
                else if (time < 350)
                {
                    timeS = 600;
                }
                else if (time < 650)
                {
                    timeS = 1800;
                }
                else
                {
                    timeS = 15;
                }
                Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeS * 1000);
                // Refreshes the tapped item to show the new timeout, and the panel stays open.
                ViewHome.updateTimeScreen(getContext(), vItemClick);
                return false;
            }
            case AssistiveUtils.A_HOTSPOT: // hotspot
            {
                try {
                    ActionUtils.openSettingHotspot(serviceControl);
                } catch (Exception e) {
                    ActionUtils.openSettingW(serviceControl);
                }
                break;
            }
            case AssistiveUtils.A_CAMERA: // camera
            {
                ActionUtils.openCameraDefault(serviceControl);
                break;
            }
            case AssistiveUtils.A_SCREENSHOT: // screenshot
            {
                serviceControl.screenshot();
                break;
            }
            case AssistiveUtils.A_SCREEN_RECORD:
            case AssistiveUtils.A_RECORDING: // screen record
            {
                // Without the microphone permission it asks through Dexter, and recording starts
                // only in the granted callback; the panel closes straight away either way.
                if (!CheckUtils.checkPer(getContext(), Manifest.permission.RECORD_AUDIO))
                {
                    Dexter.withContext(getContext())
                            .withPermission(Manifest.permission.RECORD_AUDIO)
                            .withListener(new PermissionListener() {
                                @Override
                                public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                                    serviceControl.screenRecordClick();
                                }

                                @Override
                                public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
                                }

                                // When a rationale would be shown, the request simply continues
                                // without one.
                                @Override public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {permissionToken.continuePermissionRequest();}
                            }).check();
                    vItemClick = null;
                    return true;
                }

                // After the toggle, if recording is running the icon switches to the recording
                // image and the panel stays open; if not, it falls through and closes.
                serviceControl.screenRecordClick();
                if (serviceControl.isScreenRecoding())
                {
                    vItemClick.setImage(R.drawable.ic_a_screen_record_on);
                    return false;
                }
                break;
            }
        }
        // Shared exit for every case that breaks out of the switch: clear the pending item and
        // close.
        vItemClick = null;
        return true;
    }

    /**
     * Reverses showView: the button fades back in over 230 ms while the card returns to its saved
     * scale and offset and fades out over 280 ms.
     */
    private void hideView() {
        viewHome.hideView();
        vStart.animate().alpha(1f).setDuration(230).start();
        cardView.animate().scaleX(scale).scaleY(scale)
                .translationX(xStart).translationY(yStart)
                .alpha(0).setDuration(280).withEndAction(() -> {
                    // Any open sub-page is hidden after the animation, so the next open starts on
                    // the home page.
                    if (viewFav.getVisibility() == VISIBLE)
                        viewFav.hideView();
                    if (viewDevice.getVisibility() == VISIBLE)
                        viewDevice.hideView();
                    onEndView();
                }).start();
    }

    /**
     * Back from either sub-page brings the home page back.
     */
    private void onBack() {
        viewHome.visibilityView();
    }

    /**
     * Notifies the owner first, then runs any pending action.
     */
    private void onEndView() {
        assistiveResult.onEndView();
        action();
    }

    //- ItemClickResult
    @Override
    public void onItemClick(ViewHome vHome, ViewItemAssis vItem) {
        // Items on the favourites page open their app, or the settings screen when an item has no
        // app, and the panel always closes.
        if (vHome.getId() == viewFav.getId()) {
            if (vItem.getApp() != null)
                ActionUtils.openApp(getContext(), vItem.getApp());
            else
                AssistiveUtils.openSetting(serviceControl);
            hideView();
        }
        else
        {
            // A_DEVICES opens the device page and A_FAVORITE opens favourites, hiding the home
            // page. Every other type is an action.
            if (vItem.getType() == AssistiveUtils.A_DEVICES)
            {
                // The device page is refreshed with live Wi-Fi, Bluetooth and audio state before
                // it opens from the tapped item's location.
                viewDevice.updateView(serviceControl, wifiManager, mBluetoothAdapter, am);
                viewDevice.setPoint(vItem.getLocation());
                viewDevice.showView();
                viewHome.goneView();
            }
            else if (vItem.getType() == AssistiveUtils.A_FAVORITE)
            {
                viewFav.setPoint(vItem.getLocation());
                viewFav.showView();
                viewHome.goneView();
            }
            else
            {
                // The item is stored so action() can read it; when action() keeps the panel open,
                // the item is cleared here.
                this.vItemClick = vItem;
                if (action())
                {
                    hideView();
                }
                else
                {
                    vItemClick = null;
                }
            }
        }
    }

    /**
     * Stores the service, owner callback and WindowManager, and fills in the caller's layout
     * params for a top-left window the size of the real display. From Lollipop MR1 it uses an
     * accessibility overlay, which needs an accessibility-service context; earlier versions use
     * TYPE_SYSTEM_ERROR. The caller adds the window itself.
     */
    public void setManager(ServiceControl control, WindowManager manager, WindowManager.LayoutParams params, AssistiveResult assistiveResult) {
        this.serviceControl = control;
        this.assistiveResult = assistiveResult;
        this.manager = manager;
        Point point = new Point();
        manager.getDefaultDisplay().getRealSize(point);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            params.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        }
        params.gravity = Gravity.START | Gravity.TOP;
        params.format = PixelFormat.TRANSLUCENT;
        params.width = point.x;
        params.height = point.y;
    }

    /**
     * Opens the panel from the button at (xStart, yStart) with size wH, and refreshes home with
     * live state first.
     */
    public void showView(int xStart, int yStart, int wH, View view) {
        viewHome.updateView(serviceControl, wifiManager, mBluetoothAdapter, am);
        this.vStart = view;
        // Scale that shrinks the card to the button's size; for a 162-pixel button and an
        // 810-pixel card that is 0.2.
        this.scale = (float) wH / sizeRun;
        cardView.setScaleX(scale);
        cardView.setScaleY(scale);
        // Because the card scales around its centre, the shrunk card's left edge sits at
        // translation + (sizeRun - wH)/2, so that offset is subtracted. With 810 and 162 it is
        // 324, and a button at x = 900 gives a translation of 576.
        this.xStart = xStart - (sizeRun - wH) / 2f;
        this.yStart = yStart - (sizeRun - wH) / 2f;
        cardView.setTranslationX(this.xStart);
        cardView.setTranslationY(this.yStart);
        float xTo, yTo;
        Point point = new Point();
        manager.getDefaultDisplay().getRealSize(point);
        int rotation = manager.getDefaultDisplay().getRotation();
        // The open card is centred horizontally; 1080 wide gives 135.
        xTo = (point.x - sizeRun) / 2f;
        // In portrait the card stays level with the button but is clamped to a tenth of the height
        // from each edge. A 2340-pixel height allows 234 to 2340 - (234 + 810) = 1296. Any other
        // rotation centres the card vertically.
        if (rotation == Surface.ROTATION_0) {
            // Keep the panel near the touch point, clamped to a tenth of the screen height from the edges
            yTo = (float) point.y / 10;
            float yTmp = yStart - (sizeRun - wH) / 2f;
            if (yTmp < yTo)
                yTo = yTo;
            else if (yTmp > point.y - (yTo + sizeRun))
                yTo = point.y - (yTo + sizeRun);
            else
                yTo = yTmp;
        } else {
            yTo = (point.y - sizeRun) / 2f;
        }

        viewHome.showView();
        view.animate().alpha(0f).setDuration(200).start();
        // Grows the card to full size and opacity over 250 ms along a cubic Bezier easing curve.
        cardView.animate().scaleX(1f).scaleY(1f).alpha(1f)
                .translationX(xTo).translationY(yTo).setDuration(250)
                .withEndAction(null)
                .setInterpolator(PathInterpolatorCompat.create(0.185, 0.640, 0.420, 0.950))
                .start();
    }

    /**
     * One stored colour gives a flat background; several give the background built by makeBgColor.
     * It is also called from the constructor.
     */
    public void updateBackground() {
        int[] arrColor = MyShare.getColorAssistiveHome(getContext()).getColors();
        if (arrColor.length == 1)
            rlRun.setBackgroundColor(arrColor[0]);
        else
            rlRun.setBackground(OtherUtils.makeBgColor(arrColor));
    }

    /**
     * Reloads the device page's saved item list.
     */
    public void updateViewDevice() {
        viewDevice.updateView(MyShare.getArrDevice(getContext()));
    }

    /**
     * The favourites and home pages reload their saved item lists the same way.
     */
    public void updateViewFav() {viewFav.updateViewFav(MyShare.getArrFav(getContext()));}

    public void updateViewHome() {viewHome.updateView(MyShare.getArrHomeAssis(getContext()));}
}
