/*
 * Checks that choices made in the app's settings screens reach ServiceControl. One test covers the
 * double-tap action picked in a dialog and run by the floating button. The other covers a launcher
 * app picked as a favourite and opened from the panel. setUp grants overlay permission and lists
 * ServiceControl as an enabled accessibility service before each test. The LauncherAppsStart
 * shadow captures the component the panel asks to start, and results from worker threads are
 * awaited with settle, which mixes real sleeps with main-looper idles.
 */
package com.lornerex.controlios.asistivetouch.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IncrementalStatesInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.os.UserHandle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lornerex.controlios.asistivetouch.ActivityAssistiveTouch;
import com.lornerex.controlios.asistivetouch.DialogsTest;
import com.lornerex.controlios.asistivetouch.R;
import com.lornerex.controlios.asistivetouch.a_menu.ActivityCustomMenu;
import com.lornerex.controlios.asistivetouch.custom.ViewItemAssis;
import com.lornerex.controlios.asistivetouch.dialog.DialogFavAssis;
import com.lornerex.controlios.asistivetouch.dialog.DialogModeAssis;
import com.lornerex.controlios.asistivetouch.item.ItemFav;
import com.lornerex.controlios.asistivetouch.rm.utils.RmSave;
import com.lornerex.controlios.asistivetouch.utils.AssistiveUtils;
import com.lornerex.controlios.asistivetouch.utils.MyShare;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLauncherApps;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The gesture action and the favourites, from the settings screen to the service. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DialogsServiceTest.LauncherAppsStart.class)
public class DialogsServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Robolectric leaves LauncherApps.startMainActivity to the system; this records it. */
    @Implements(LauncherApps.class)
    public static class LauncherAppsStart extends ShadowLauncherApps {
        /**
         * Static so the test can read it without reaching the shadow instance; each call
         * overwrites it.
         */
        static ComponentName started;

        @Implementation
        protected void startMainActivity(ComponentName component, UserHandle user, Rect bounds, Bundle opts) {
            started = component;
        }
    }

    @Before
    public void setUp() {
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.lornerex.controlios.asistivetouch/com.lornerex.controlios.asistivetouch.service.ServiceControl");
        RmSave.putPay(app, true);
    }

    private AssistiveTouchManager connect(ServiceControl service) {
        service.onServiceConnected();
        // The field is read by name after onServiceConnected, so renaming it breaks these tests at
        // run time.
        return ReflectionHelpers.getField(service, "assistiveTouchManager");
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T findType(View root, Class<T> type) {
        // Pre-order depth-first search: the root itself first, then children in index order; the
        // first match is returned, or null when there is none.
        if (type.isInstance(root)) return (T) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T v = findType(((ViewGroup) root).getChildAt(i), type);
                if (v != null) return v;
            }
        }
        return null;
    }

    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // A down and an up at (1, 1), 50 ms apart, count as a tap; the 200 ms idle then runs the
        // click the view posts on release.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
    }

    /** Runs posted work until done() holds: app loading and setApp report back from worker threads. */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of 20 ms, about five seconds of real time. The sleep lets worker
        // threads finish and the idle runs what they posted. If done() never holds it returns
        // quietly and the caller's next step fails.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void doubleTapActionIsStoredAndRunByTheButton() {
        ActivityAssistiveTouch activity = Robolectric.buildActivity(ActivityAssistiveTouch.class).setup().get();
        // The row's view id is the double_tap string resource, which is what findViewById is
        // given.
        activity.findViewById(R.string.double_tap).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogModeAssis);
        ((View) DialogsTest.find(dialog.getWindow().getDecorView(), app.getString(R.string.a_home)).getParent()).performClick();
        assertEquals(AssistiveUtils.A_HOME, MyShare.getDoubleTap(app));
        assertFalse(dialog.isShowing());

        ServiceControl service = Robolectric.setupService(ServiceControl.class);
        // A fresh ServiceControl reads the stored choice, so the action carries over from the
        // screen to the service.
        connect(service).onDoubleClick();
        // Home is global action 2.
        assertEquals(2, (int) shadowOf(service).getGlobalActionsPerformed().get(0));
    }

    @Test
    public void favouritePickedInEditorOpensFromThePanel() throws Exception {
        // One launcher app installed for this user.
        ActivityInfo ai = new ActivityInfo();
        ai.packageName = "com.example.notes";
        ai.name = "com.example.notes.Main";
        ai.nonLocalizedLabel = "Notes";
        ai.applicationInfo = new ApplicationInfo();
        ai.applicationInfo.packageName = ai.packageName;
        UserHandle user = Process.myUserHandle();
        // LauncherActivityInfo and its internal holder are built reflectively because their
        // constructors are not public API; the launcher shadow then lists this one activity for
        // the current user.
        Object internal = ReflectionHelpers.callConstructor(
                Class.forName("android.content.pm.LauncherActivityInfoInternal"),
                ClassParameter.from(ActivityInfo.class, ai),
                ClassParameter.from(IncrementalStatesInfo.class, new IncrementalStatesInfo(false, 1f, 0L)),
                ClassParameter.from(UserHandle.class, user));
        LauncherActivityInfo info = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, app),
                ClassParameter.from(internal.getClass(), internal));
        LauncherApps launcherApps = (LauncherApps) app.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        ((ShadowLauncherApps) shadowOf(launcherApps)).addActivity(user, info);

        ActivityController<ActivityCustomMenu> controller = Robolectric.buildActivity(ActivityCustomMenu.class,
                new Intent(app, ActivityCustomMenu.class).putExtra("data_pkg", R.string.custom_favorite)).setup();
        // The first ViewItemAssis found in the editor is the slot tapped; the tap opens the app
        // picker dialog.
        tap(findType(controller.get().getWindow().getDecorView(), ViewItemAssis.class));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogFavAssis);
        View decor = dialog.getWindow().getDecorView();
        // The picker's list is filled after app loading on a worker thread, so the test waits for
        // its RecyclerView to exist.
        settle(() -> findType(decor, RecyclerView.class) != null);
        RecyclerView rv = findType(decor, RecyclerView.class);
        // Measuring with zero specs and laying out at 800 x 800 makes the RecyclerView bind rows;
        // without a layout there is no view holder at position 0.
        rv.measure(0, 0);
        rv.layout(0, 0, 800, 800);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertFalse(dialog.isShowing());

        // Leaving the editor stores the slot and tells the service (command 25).
        controller.pause().stop();
        ItemFav fav = MyShare.getArrFav(app).get(0);
        assertEquals("com.example.notes", fav.getPkg());
        assertEquals("com.example.notes.Main", fav.getClassName());
        Intent command = shadowOf(app).getNextStartedService();
        assertEquals(25, command.getIntExtra("data_id_notification", -1));

        ServiceControl service = Robolectric.setupService(ServiceControl.class);
        AssistiveTouchManager manager = connect(service);
        // The editor's command 25 is handed to the service by hand, since nothing delivers
        // started-service intents here.
        service.onStartCommand(command, 0, 1);
        // 124 is the favourites page, which item 18 opens in PanelTest; the first cell found there
        // is the slot just filled.
        ViewItemAssis cell = findType(manager.getViewAssistiveTouch().findViewById(124), ViewItemAssis.class);
        // The cell's app is set from a worker thread, so the test waits until getApp() is
        // non-null.
        settle(() -> cell.getApp() != null);
        assertEquals("com.example.notes", cell.getApp().getPkg());
        // The button's default single tap opens the panel; the cell is tapped there.
        manager.onClick();
        tap(cell);
        assertEquals(new ComponentName("com.example.notes", "com.example.notes.Main"), LauncherAppsStart.started);
    }
}
