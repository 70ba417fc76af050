/*
 * Exercises ServiceControl's floating button and panel through the windows the service adds, found
 * in the shadow window manager's view list. connect() sets overlay permission, turns the button
 * on, optionally stores the home page's item types and runs onServiceConnected. openPanel() then
 * taps the button and returns the panel window. Cells are found by their page's view id and item
 * type, and touches are sent as raw MotionEvents with the looper advanced after each, so clicks
 * and animations finish before the asserts. Other tests cover command intents sent to the service,
 * ActivityPer's modes and the main screen's link rows.
 */
package com.lornerex.controlios.asistivetouch.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.os.Process;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lornerex.controlios.asistivetouch.ActivityAssistiveTouch;
import com.lornerex.controlios.asistivetouch.ActivityPer;
import com.lornerex.controlios.asistivetouch.R;
import com.lornerex.controlios.asistivetouch.custom.ViewItemAssis;
import com.lornerex.controlios.asistivetouch.service.assis.ViewAssistiveTouch;
import com.lornerex.controlios.asistivetouch.service.assis.ViewStartAssis;
import com.lornerex.controlios.asistivetouch.rm.utils.RmSave;
import com.lornerex.controlios.asistivetouch.utils.MyShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * The floating button and the panel, as a connected ServiceControl shows them; its commands and
 * rotation handling; ActivityPer's requests; the main screen's link rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class PanelTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by connect(); every helper that reads windows or the service needs connect() to have run
     * first.
     */
    private ServiceControl service;
    private ShadowWindowManagerImpl windows;

    private void connect(Integer... home) {
        ShadowSettings.setCanDrawOverlays(true);
        MyShare.putAssistive(app, true);
        // With no arguments, the stored home list is left as it was.
        if (home.length > 0) MyShare.putArrHomeAssis(app, new ArrayList<>(Arrays.asList(home)));
        service = Robolectric.setupService(ServiceControl.class);
        service.onServiceConnected();
        // The service's window manager shadow is where the button and panel windows can be listed.
        windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        idle(100);
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private <T extends View> T window(Class<T> cls) {
        // Returns the first added window of that class, or null when none is attached; this is how
        // the tests check that the panel closed.
        for (View v : windows.getViews()) if (cls.isInstance(v)) return cls.cast(v);
        return null;
    }

    private static void touch(View v, int action, long down, long at, float x, float y) {
        // This obtain form takes down time, event time, action, x, y and meta state; the event is
        // recycled once it has been dispatched.
        MotionEvent e = MotionEvent.obtain(down, at, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A tap on the floating button; the single-tap default (29) opens the panel. */
    private ViewAssistiveTouch openPanel() {
        long t = SystemClock.uptimeMillis();
        ViewStartAssis button = window(ViewStartAssis.class);
        touch(button, MotionEvent.ACTION_DOWN, t, t, 10, 10);
        touch(button, MotionEvent.ACTION_UP, t, t + 50, 10, 10);
        // A second of looper time lets the panel's window be added before it is looked up.
        idle(1000);
        return window(ViewAssistiveTouch.class);
    }

    private static ViewItemAssis item(View v, int page, int type) {
        // The parent id picks the page (123 is the home page in these tests); pages can hold cells
        // of the same type, so the type alone is not enough.
        if (v instanceof ViewItemAssis && ((View) v.getParent()).getId() == page
                && ((ViewItemAssis) v).getType() == type) return (ViewItemAssis) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ViewItemAssis found = item(((ViewGroup) v).getChildAt(i), page, type);
                if (found != null) return found;
            }
        return null;
    }

    /** Presses and lifts within 170 ms, then lets the click and any hide animation run. */
    private static void click(View v) {
        long t = SystemClock.uptimeMillis();
        touch(v, MotionEvent.ACTION_DOWN, t, t, 5, 5);
        touch(v, MotionEvent.ACTION_UP, t, t + 50, 5, 5);
        idle(1000);
    }

    private void writeSettings(int mode) {
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Sets the WRITE_SETTINGS app-op for this app, which the rotation and timeout cells check.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
    }

    private Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void dragSnapsToEdgeAndStoresLocation_tapOpensPanel() {
        connect();
        ViewStartAssis button = window(ViewStartAssis.class);
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) button.getLayoutParams();
        // The drag starts at the centre of the button window, in screen coordinates taken from its
        // layout params.
        float x = p.x + p.width / 2f, y = p.y + p.height / 2f;
        long t = SystemClock.uptimeMillis();
        touch(button, MotionEvent.ACTION_DOWN, t, t, x, y);
        // Slow steps left and up, ending mid-screen; the release comes after a pause, so no fling.
        for (int i = 1; i <= 10; i++) touch(button, MotionEvent.ACTION_MOVE, t, t + i * 40, x - i * 50, y - i * 30);
        touch(button, MotionEvent.ACTION_UP, t, t + 1000, x - 500, y - 300);
        idle(1000);
        int screenH = app.getResources().getDisplayMetrics().heightPixels;
        // The release snaps the button to the left edge, stored and applied as x 0.
        assertEquals(0, MyShare.getLocationAssistive(app).x);
        // y is stored as a percentage of screen height: the button's top after the 300 px rise, (y
        // - 300) minus half its height, times 100, divided by the screen height in integer
        // arithmetic.
        assertEquals((int) (y - 300 - p.height / 2) * 100 / screenH, MyShare.getLocationAssistive(app).y);
        assertEquals(0, p.x);

        assertTrue(openPanel().isAttachedToWindow());
    }

    @Test
    public void flashlightTogglesTorchAndAlpha() {
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics sc = Shadow.extract(c);
        sc.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", c);
        connect(9, 1);
        // With the flash-capable camera 0 added, the cell of type 9 on the home page turns the
        // torch on and off.
        ViewItemAssis flash = item(openPanel(), 123, 9);
        click(flash);
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        // The cell shows full opacity while the torch is on and half opacity while it is off.
        assertEquals(1f, flash.getAlpha(), 0f);
        click(flash);
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertEquals(0.5f, flash.getAlpha(), 0f);
    }

    @Test
    public void rotationAndTimeoutNeedWriteSettings() {
        connect(11, 19);
        writeSettings(AppOpsManager.MODE_IGNORED);
        // Opening the panel reads the setting: rotation off shows the stored 11 as 12.
        click(item(openPanel(), 123, 12));
        // Without the grant, the tap sends the user to the write-settings screen and the panel
        // closes.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, nextActivity().getAction());
        assertNull(window(ViewAssistiveTouch.class));

        writeSettings(AppOpsManager.MODE_ALLOWED);
        ViewAssistiveTouch panel = openPanel();
        ViewItemAssis rotation = item(panel, 123, 12);
        click(rotation);
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));
        // The cell's type flips with the setting: 11 with rotation on, 12 with it off.
        assertEquals(11, rotation.getType());
        click(rotation);
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));
        assertEquals(12, rotation.getType());

        ViewItemAssis timeout = item(panel, 123, 19);
        // Each tap moves the timeout to the next value in this order, in seconds, wrapping from
        // 1800 back to 15; seven taps go once round the cycle.
        int[] cycle = {60, 120, 300, 600, 1800, 15, 30};
        for (int s : cycle) {
            click(timeout);
            assertEquals(s * 1000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
        }
    }

    @Test
    public void ringerCyclesSilentVibrateNormal() {
        // Notification policy access is granted first so the ringer cell can change the mode.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationPolicyAccessGranted(true);
        connect(13, 1);
        ViewItemAssis ringer = item(openPanel(), 123, 13);
        AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int[][] steps = {{AudioManager.RINGER_MODE_SILENT, 27},
                {AudioManager.RINGER_MODE_VIBRATE, 28}, {AudioManager.RINGER_MODE_NORMAL, 13}};
        // Each tap steps silent, vibrate, normal, and the cell's type follows the mode: 27, 28,
        // then back to 13.
        for (int[] step : steps) {
            click(ringer);
            assertEquals(step[0], am.getRingerMode());
            assertEquals(step[1], ringer.getType());
        }
    }

    @Test
    public void airplaneHomeAndCameraCloseThePanel() {
        connect(4, 1, 30);
        click(item(openPanel(), 123, 4));
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, nextActivity().getAction());
        assertNull(window(ViewAssistiveTouch.class));

        click(item(openPanel(), 123, 1));
        // The list holds just 2, the home action, so the airplane cell's tap added no global
        // action.
        assertEquals(Arrays.asList(2), shadowOf(service).getGlobalActionsPerformed());

        click(item(openPanel(), 123, 30));
        Intent camera = nextActivity();
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, camera.getAction());
        assertTrue((camera.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertNull(window(ViewAssistiveTouch.class));
    }

    /** Items 22 and 18 open the device and favourites pages over the hidden home page; back returns home. */
    @Test
    public void subPagesOpenOverHiddenHomeAndBackReturnsHome() {
        MyShare.putArrDevice(app, new ArrayList<>(Arrays.asList(9, 23)));
        connect(1, 2, 3, 4, 5, 6, 22, 18);
        ViewAssistiveTouch panel = openPanel();
        View home = panel.findViewById(123);
        // Pairs of an item type and the page view id it opens: 22 opens page 125, and 18 opens
        // page 124.
        int[][] pages = {{22, 125}, {18, 124}};
        for (int[] page : pages) {
            ViewGroup sub = panel.findViewById(page[1]);
            click(item(panel, 123, page[0]));
            assertEquals(View.VISIBLE, sub.getVisibility());
            assertEquals(1f, sub.getAlpha(), 0f);
            assertEquals(0f, home.getAlpha(), 0f);
            if (page[0] == 22) {
                // The device page's top-left cell is empty; a tap there does not reach Home under it.
                View homeItem = item(panel, 123, 1);
                float x = home.getLeft() + homeItem.getX() + 5, y = home.getTop() + homeItem.getY() + 5;
                long t = SystemClock.uptimeMillis();
                // The touch goes to the container holding both pages, at the home page's Home
                // cell, so it checks which page takes touches there.
                touch((View) home.getParent(), MotionEvent.ACTION_DOWN, t, t, x, y);
                touch((View) home.getParent(), MotionEvent.ACTION_UP, t, t + 50, x, y);
                idle(1000);
                assertTrue(shadowOf(service).getGlobalActionsPerformed().isEmpty());
                assertTrue(panel.isAttachedToWindow());
            }
            for (int i = 0; i < sub.getChildCount(); i++) {
                // Clicks every child of the page that is not a cell; the test relies on one of
                // them leading back to the home page.
                if (!(sub.getChildAt(i) instanceof ViewItemAssis)) sub.getChildAt(i).performClick();
            }
            idle(1000);
            assertEquals(View.GONE, sub.getVisibility());
            assertEquals(1f, home.getAlpha(), 0f);
        }
        // Closed while a page is open, the panel opens again on its home page.
        click(item(panel, 123, 22));
        // A click on the panel view itself closes it.
        panel.performClick();
        idle(1000);
        assertEquals(View.VISIBLE, openPanel().findViewById(123).getVisibility());
    }

    private void command(int code) {
        // Commands reach the service as the data_id_notification extra of a start intent.
        service.onStartCommand(new Intent(service, ServiceControl.class).putExtra("data_id_notification", code), 0, 1);
    }

    @Test
    public void commandsAddAndResizeButton_rotationClosesPanel_15EndsRecording() {
        connect();
        MyShare.putAssistive(app, false);
        // Command 19 applies the stored on/off flag: off removes the button window, and on adds it
        // back.
        command(19);
        assertNull(window(ViewStartAssis.class));
        MyShare.putAssistive(app, true);
        command(19);
        MyShare.putSizeAssistive(app, 77);
        // Command 22 applies the stored size, which becomes the button window's width.
        command(22);
        assertEquals(77, window(ViewStartAssis.class).getLayoutParams().width);

        openPanel();
        app.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        idle(100);
        // A configuration change closes the panel after a delay: it is still attached 100 ms later
        // and gone by 250 ms.
        assertTrue(window(ViewAssistiveTouch.class) != null);
        idle(150);
        assertNull(window(ViewAssistiveTouch.class));

        service.screenRecordClick();
        assertTrue(service.isScreenRecoding());
        // Command 15 resets the record toggle set by screenRecordClick.
        command(15);
        assertFalse(service.isScreenRecoding());
    }

    private ActivityPer per(int pkg) {
        // data_pkg picks what ActivityPer asks for; the tests check modes 1, 2 and 5.
        return Robolectric.buildActivity(ActivityPer.class,
                new Intent(app, ActivityPer.class).putExtra("data_pkg", pkg)).setup().get();
    }

    @Test
    public void activityPerMicrophoneSends200_policyOpensAccess_otherFinishes() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityPer mic = per(1);
        idle(100);
        // With RECORD_AUDIO already granted, mode 1 sends ServiceControl command 200 and closes
        // without asking.
        Intent sent = shadowOf(mic).getNextStartedService();
        assertEquals(ServiceControl.class.getName(), sent.getComponent().getClassName());
        assertEquals(200, sent.getIntExtra("data_id_notification", -1));
        assertTrue(mic.isFinishing());

        ActivityPer policy = per(2);
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS,
                shadowOf(policy).getNextStartedActivity().getAction());
        assertTrue(policy.isFinishing());
        // Already granted: nothing opens and the screen still closes.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationPolicyAccessGranted(true);
        policy = per(2);
        assertNull(shadowOf(policy).getNextStartedActivity());
        assertTrue(policy.isFinishing());
        // Mode 5 only finishes the screen.
        assertTrue(per(5).isFinishing());
    }

    @Test
    public void mainScreenLinkRowsOpenTheirPages() {
        RmSave.putPay(app, true);
        ActivityAssistiveTouch main = Robolectric.buildActivity(ActivityAssistiveTouch.class).setup().get();
        idle(100);
        int[] rows = {R.string.policy, R.string.face, R.string.insta, R.string.download_other_app};
        String[] hosts = {"policy-page.example", "facebook-page.example", "instagram-page.example", "other-apps.example"};
        for (int i = 0; i < rows.length; i++) {
            // Each row's view id is its label's string resource; its click must start an
            // ACTION_VIEW intent whose host matches the same index in hosts.
            main.findViewById(rows[i]).performClick();
            Intent link = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals(hosts[i], link.getData().getHost());
        }
    }
}
