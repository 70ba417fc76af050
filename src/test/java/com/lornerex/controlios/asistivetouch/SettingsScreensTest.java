/*
 * Robolectric tests that open each settings screen, act through clicks, drags and dialogs, and
 * then check what MyShare stores and which command reaches ServiceControl. Commands travel as
 * started service intents carrying the code in the data_id_notification extra; nextCommand pops
 * the next one and checks its target. Main-screen rows use their title string resource as view id,
 * so R.string values find them. idle advances the main looper by a set time so fades and delayed
 * work finish, and find walks the view tree for the first view of a class.
 */
package com.lornerex.controlios.asistivetouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.lornerex.controlios.asistivetouch.a_color.ActivityColorChange;
import com.lornerex.controlios.asistivetouch.a_displasy.ActivityDisplay;
import com.lornerex.controlios.asistivetouch.a_menu.ActivityCustomMenu;
import com.lornerex.controlios.asistivetouch.custom.PageViewSetting;
import com.lornerex.controlios.asistivetouch.custom.ViewSeekbar;
import com.lornerex.controlios.asistivetouch.custom.ViewUpDown;
import com.lornerex.controlios.asistivetouch.dialog.DialogIcon;
import com.lornerex.controlios.asistivetouch.dialog.DialogModeAssis;
import com.lornerex.controlios.asistivetouch.dialog.DialogPay;
import com.lornerex.controlios.asistivetouch.service.ServiceControl;
import com.lornerex.controlios.asistivetouch.utils.MyShare;
import com.lornerex.controlios.asistivetouch.utils.OtherUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The settings screens, each driven through the screen as the user would. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle(long ms) {
        // idleFor advances the fake clock and runs everything that falls due, so 400 ms fades and
        // other delayed steps complete.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    private void enableService() {
        // The flattened pkg/class name that CheckUtils.isAccessibilitySettingsOn matches against
        // ServiceControl.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.lornerex.controlios.asistivetouch/com.lornerex.controlios.asistivetouch.service.ServiceControl");
    }

    private void grantAll() {
        enableService();
        ShadowSettings.setCanDrawOverlays(true);
    }

    private static <T extends View> T find(View root, Class<T> cls) {
        // Depth-first in child order, so when a screen holds two views of the class, the outer or
        // earlier one wins.
        if (cls.isInstance(root)) return cls.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    private int nextCommand() {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(ServiceControl.class.getName(), intent.getComponent().getClassName());
        // Yields -1 when the extra is missing, so the caller's equality check fails visibly.
        return intent.getIntExtra("data_id_notification", -1);
    }

    private View cell(Activity activity, int position) {
        RecyclerView rv = find(activity.getWindow().getDecorView(), RecyclerView.class);
        // The RecyclerView must already be laid out, hence the idle(100) calls before this; a
        // position that is not bound yields null and this line throws.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** First launch goes to the policy; its OK shows ViewPolicy, cancel hides it, agree saves and opens the main screen. */
    @Test
    public void firstLaunchAcceptsPolicy() {
        Activity splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // In a fresh environment the policy has not been accepted, so the splash starts
        // ActivityPolicy.
        assertEquals(ActivityPolicy.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        Activity policy = Robolectric.buildActivity(ActivityPolicy.class).setup().get();
        View viewPolicy = policy.findViewById(R.id.dialog_policy);
        // OK only reveals the policy view; nothing is stored until agree.
        policy.findViewById(R.id.tv_ok).performClick();
        assertEquals(View.VISIBLE, viewPolicy.getVisibility());
        DialogsTest.find(viewPolicy, app.getString(R.string.cancel)).performClick();
        // 400 ms lets the hide animation end before visibility reads GONE.
        idle(400);
        assertEquals(View.GONE, viewPolicy.getVisibility());
        assertFalse(MyShare.isApplyPolicy(app));

        policy.findViewById(R.id.tv_ok).performClick();
        DialogsTest.find(viewPolicy, app.getString(R.string.agree_app)).performClick();
        // Agree stores the flag at once with no idling, then starts the main screen and finishes
        // the policy screen.
        assertTrue(MyShare.isApplyPolicy(app));
        assertEquals(ActivityAssistiveTouch.class.getName(), shadowOf(policy).getNextStartedActivity().getComponent().getClassName());
        assertTrue(policy.isFinishing());
    }

    /** The permission row leads to each missing system screen; rows stay dimmed and dead until onResume sees both granted. */
    @Test
    public void permissionRowGatesRowsUntilGranted() {
        ActivityController<ActivityAssistiveTouch> controller = Robolectric.buildActivity(ActivityAssistiveTouch.class).setup();
        ActivityAssistiveTouch activity = controller.get();
        // Drained so that the checks below see only intents started by the permission row.
        shadowOf(activity).getNextStartedActivity(); // ActivityPreview for the unpaid user
        View per = activity.findViewById(R.string.per_request);
        View singleTap = activity.findViewById(R.string.single_tap);
        // Gated rows are dimmed on their parent container, to half opacity.
        assertEquals(0.5f, ((View) singleTap.getParent()).getAlpha(), 0f);
        singleTap.performClick();
        // A dead row opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        // With neither permission granted, the accessibility screen is asked for first; the
        // overlay screen follows only once the service is enabled.
        per.performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        enableService();
        per.performClick();
        Intent overlay = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        // The package URI scopes the overlay grant screen to this app.
        assertEquals("package:" + app.getPackageName(), overlay.getDataString());

        ShadowSettings.setCanDrawOverlays(true);
        // Granting alone changes nothing on screen; the pause and resume trigger the re-check.
        controller.pause().resume();
        // Once both are granted, the permission row's container collapses.
        assertEquals(View.GONE, ((View) per.getParent()).getVisibility());
        assertEquals(1f, ((View) singleTap.getParent()).getAlpha(), 0f);
        singleTap.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogModeAssis);
    }

    private CompoundButton enableSwitch(Activity activity) {
        // The switch is the first CompoundButton inside the row found by its title.
        return find(activity.findViewById(R.string.enable_assistive), CompoundButton.class);
    }

    /** The enable switch stores the flag and sends command 19. */
    @Test
    public void enableSwitchStoresFlagAndSends19() {
        grantAll();
        Activity activity = Robolectric.buildActivity(ActivityAssistiveTouch.class).setup().get();
        // performClick toggles the switch; with both grants the flag is stored and command 19 is
        // sent.
        enableSwitch(activity).performClick();
        assertTrue(MyShare.getAssistive(app));
        assertEquals(19, nextCommand());
    }

    /** Without the permissions the switch springs back off and nothing is sent. */
    @Test
    public void enableSwitchRefusedWithoutPermission() {
        Activity activity = Robolectric.buildActivity(ActivityAssistiveTouch.class).setup().get();
        CompoundButton sw = enableSwitch(activity);
        // Clicked without the grants, the switch ends up unchecked again.
        sw.performClick();
        assertFalse(sw.isChecked());
        assertFalse(MyShare.getAssistive(app));
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** Minus and plus change the count, the minimum shows a toast, a 7th item needs premium. */
    @Test
    public void customMenuCountLimits() {
        // data_pkg carries the title string id the screen is opened for.
        Intent intent = new Intent(app, ActivityCustomMenu.class).putExtra("data_pkg", R.string.custom_menu);
        Activity activity = Robolectric.buildActivity(ActivityCustomMenu.class, intent).setup().get();
        ViewUpDown upDown = find(activity.getWindow().getDecorView(), ViewUpDown.class);
        View minus = upDown.getChildAt(0);
        View plus = upDown.getChildAt(2);
        TextView count = (TextView) ((ViewGroup) upDown.getParent()).getChildAt(0);
        // The count text is the number, a space, then the label, starting from 6.
        assertTrue(count.getText().toString().startsWith("6 "));

        plus.performClick();
        // At 6, plus shows the pay dialog to an unpaid user and leaves the count unchanged.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogPay);
        assertTrue(count.getText().toString().startsWith("6 "));

        // Five removals, each followed by 400 ms for its fade, take the count from 6 down to 1.
        for (int i = 0; i < 5; i++) {
            minus.performClick();
            idle(400);
        }
        assertEquals("1 " + activity.getString(R.string.icon_assis), count.getText().toString());
        minus.performClick();
        // The toast reads the min_item text, a space and the minimum, 1.
        assertEquals(activity.getString(R.string.min_item) + " 1", ShadowToast.getTextOfLatestToast());
        plus.performClick();
        assertTrue(count.getText().toString().startsWith("2 "));

        // An add during the removal's fade keeps the new item; the faded one goes.
        minus.performClick();
        plus.performClick();
        // 700 ms covers the pending fade. Afterwards exactly two children remain and both are
        // fully opaque, so the new item was not the one faded out.
        idle(700);
        PageViewSetting page = find(activity.getWindow().getDecorView(), PageViewSetting.class);
        assertEquals(2, page.getChildCount());
        for (int i = 0; i < 2; i++) assertEquals(1f, page.getChildAt(i).getAlpha(), 0);
    }

    /** A plain colour is stored and sent with 20; a gradient asks an unpaid user to pay. */
    @Test
    public void colourScreenPlainAndGradient() {
        Activity activity = Robolectric.buildActivity(ActivityColorChange.class).setup().get();
        // idle(100) lets the colour grid lay out, so cell can reach its view holders.
        idle(100);
        cell(activity, 0).findViewById(R.id.v_color).performClick();
        // Cell 0 is a single colour, stored as a one-entry colour array.
        assertEquals(1, MyShare.getColorAssistiveHome(app).getColors().length);
        assertEquals(20, nextCommand());

        // Cell 1 is a gradient: the unpaid user gets the pay dialog and the stored colour stays
        // the one-entry plain one.
        cell(activity, 1).findViewById(R.id.v_color).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogPay);
        assertEquals(1, MyShare.getColorAssistiveHome(app).getColors().length);
        // The refused gradient sends no command.
        assertNull(shadowOf(app).getNextStartedService());
    }

    private static void drag(View v, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // All three events share down time t and sit on the view's vertical middle; only x
        // changes.
        float y = v.getHeight() / 2f;
        // Metastate 0; the events go to the view directly, without passing through the window.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /** Dragging the size and alpha bars stores each on release and sends 22. */
    @Test
    public void displayBarsStoreSizeAndAlpha() {
        Activity activity = Robolectric.buildActivity(ActivityDisplay.class).setup().get();
        idle(100);
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        // The display screen gives its two bars the fixed ids 123 and 124.
        ViewSeekbar size = activity.findViewById(123);
        drag(size, 0, size.getWidth());
        // A full drag stores a tenth of the screen width plus 13 percent of it; for a width of 320
        // px that is 32 + 41 = 73, with integer division dropping the .6.
        assertEquals(w / 10 + w * 13 / 100, MyShare.getSizeAssistive(app));
        assertEquals(22, nextCommand());

        ViewSeekbar alpha = activity.findViewById(124);
        // Dragging to the left end stores the lowest alpha the bar allows, 0.2.
        drag(alpha, alpha.getWidth(), 0);
        assertEquals(0.2f, MyShare.getAlphaAssistive(app), 0.001f);
        assertEquals(22, nextCommand());
    }

    /** A plain colour of the button colour grid is stored and sent with 21. */
    @Test
    public void displayColourGridSends21() {
        Activity activity = Robolectric.buildActivity(ActivityDisplay.class).setup().get();
        idle(100);
        cell(activity, 0).findViewById(R.id.v_color).performClick();
        // The first cell stores the single colour parsed from that ARGB string.
        assertEquals(Color.parseColor("#fe222222"), MyShare.getColorAssistive(app).getColors()[0]);
        assertEquals(21, nextCommand());
    }

    /** The icon dialog's circle stores the round button and sends 21. */
    @Test
    public void iconDialogCircleSends21() {
        grantAll();
        Activity activity = Robolectric.buildActivity(ActivityAssistiveTouch.class).setup().get();
        // With the grants in place the icon row is live and opens DialogIcon.
        activity.findViewById(R.string.icon).performClick();
        DialogIcon dialog = (DialogIcon) ShadowDialog.getLatestDialog();
        idle(100);
        RecyclerView rv = find(dialog.getWindow().getDecorView(), RecyclerView.class);
        // Position 1 holds the circle choice; clicking its image stores the round flag, drops any
        // custom picture and dismisses the dialog.
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.im_emoji).performClick();
        assertTrue(MyShare.isCircle(app));
        assertEquals("", MyShare.getCustomAssistive(app));
        assertEquals(21, nextCommand());
        assertFalse(dialog.isShowing());
    }

    /** The transparent rim is cut off up to and including the last opaque row and column. */
    @Test
    public void cropBitmapTransparencyKeepsEdgesAndSinglePixel() {
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // Red fills columns 2 to 7 and rows 3 to 6, so the crop keeps 6 by 4 pixels and the last
        // red pixel, at (7, 6), lands at (5, 3).
        for (int x = 2; x <= 7; x++) for (int y = 3; y <= 6; y++) bitmap.setPixel(x, y, Color.RED);
        Bitmap cropped = OtherUtils.cropBitmapTransparency(bitmap);
        assertEquals(6, cropped.getWidth());
        assertEquals(4, cropped.getHeight());
        assertEquals(Color.RED, cropped.getPixel(5, 3));

        Bitmap dot = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        dot.setPixel(5, 5, Color.RED);
        // A single opaque pixel still gives a 1-pixel-wide result, so the end bound is inclusive.
        assertEquals(1, OtherUtils.cropBitmapTransparency(dot).getWidth());
    }
}
