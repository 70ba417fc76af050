/*
 * Robolectric tests of the paid and unpaid paths: splash to main screen past the open ad, the
 * preview that leads to purchase, the Go Premium row, row clicks behind a full ad, and the gallery
 * path into uCrop. Each test accepts the policy first, so the splash never detours to it.
 * Purchases are driven by MyBilling.setTestPurchaseDone: while it is false a purchase answers with
 * the error toast and RmSave keeps the unpaid flag. tearDown clears that flag so one test's
 * purchase cannot leak into the next, and FailingOpenAdApp replaces the application in one test to
 * make the open ad fail.
 */
package com.lornerex.controlios.asistivetouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;


import com.lornerex.controlios.asistivetouch.a_displasy.ActivityDisplay;
import com.lornerex.controlios.asistivetouch.dialog.DialogPay;
import com.lornerex.controlios.asistivetouch.previewpro.ActivityPreview;
import com.lornerex.controlios.asistivetouch.rm.MyApp;
import com.lornerex.controlios.asistivetouch.rm.a_pro.MyBilling;
import com.lornerex.controlios.asistivetouch.rm.itf.LoadAdsListen;
import com.lornerex.controlios.asistivetouch.rm.itf.ShowAdsListen;
import com.lornerex.controlios.asistivetouch.rm.utils.RmSave;
import com.lornerex.controlios.asistivetouch.service.ServiceControl;
import com.lornerex.controlios.asistivetouch.utils.MyShare;
import com.lornerex.controlios.asistivetouch.utils.OtherUtils;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PremiumAndAdsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Accepting the policy up front keeps ActivitySplash from starting ActivityPolicy, as it
        // does on a first launch.
        MyShare.applyPolicy(app);
    }

    @After
    public void tearDown() {
        // The flag is static, so without this reset it would survive into later tests in the same
        // process.
        MyBilling.setTestPurchaseDone(false);
    }

    private void grantPermissions() {
        // Both grants match what the main screen checks: overlay drawing, and this app's
        // ServiceControl in the enabled accessibility list in flattened pkg/class form.
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + ServiceControl.class.getName());
    }

    private ActivityAssistiveTouch startMain() {
        ActivityAssistiveTouch activity = Robolectric.buildActivity(ActivityAssistiveTouch.class).setup().get();
        // Runs the main-thread tasks queued during creation, so their effects are in place before
        // the test looks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void assertStarted(Intent intent, Class<? extends Activity> cls) {
        // Only the class name is compared; the intent's package and extras do not matter.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void unpaidLaunchPassesOpenAdAndShowsPreviewThatLeadsToPurchase() {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // Nothing starts during setup: an unpaid launch waits on its timer and the open ad first.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The 2 s timer, then the blank open ad closes and the main screen opens 1 s later.
        ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertStarted(main, ActivityAssistiveTouch.class);
        assertTrue(splash.isFinishing());

        // Built from the splash's own intent, so the main screen gets the same extras it would in
        // a real launch.
        ActivityAssistiveTouch activity = Robolectric.buildActivity(ActivityAssistiveTouch.class, main).setup().get();
        // Unpaid, so the main screen starts the preview right away.
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertStarted(preview, ActivityPreview.class);
        ActivityPreview previewActivity = Robolectric.buildActivity(ActivityPreview.class, preview).setup().get();
        View content = previewActivity.findViewById(android.R.id.content);
        assertTrue(shadowOf(content).innerText().contains(app.getString(R.string.content_dialog_pay)));

        // Its Go Premium control (under the title of the same text) leads into the purchase.
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches substrings without regard to case and returns views in tree
        // order, so the title comes first and index 1 is the control below it.
        content.findViewsWithText(found, app.getString(R.string.go_premium), View.FIND_VIEWS_WITH_TEXT);
        found.get(1).performClick();
        assertTrue(previewActivity.isFinishing());
        // Robolectric does not carry results between activities, so the preview's result code is
        // handed back manually.
        shadowOf(activity).receiveResult(preview, shadowOf(previewActivity).getResultCode(), null);
        // 200 ms lets the queued purchase attempt run and post its toast.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(app.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        assertFalse(RmSave.getPay(app));
    }

    /** The open ad as the network fails it: offline it never loads, or it loads and fails to show. */
    public static class FailingOpenAdApp extends MyApp {
        /**
         * Static so the test can flip it between splash launches; loadOpenAds reads it on every
         * call.
         */
        static boolean loads;

        @Override
        public void loadOpenAds(Activity activity, LoadAdsListen loadAdsListen) {
            // Load success or failure is reported synchronously, within the call.
            if (loads) loadAdsListen.onLoaded();
            else loadAdsListen.onLoadError();
        }

        @Override
        public void showOpenAds(Activity activity, ShowAdsListen showAdsListen) {
            // Showing always fails, which covers an ad that loaded but cannot be displayed.
            showAdsListen.onShowError();
        }
    }

    @Test
    @Config(application = FailingOpenAdApp.class)
    public void unpaidLaunchGoesOnToMainScreenWhenOpenAdFailsToLoadOrShow() {
        // false stands for offline with a load error and true for an ad that loads but fails to
        // show; both must still reach the main screen within the same 3100 ms.
        for (boolean loads : new boolean[] {false, true}) {
            FailingOpenAdApp.loads = loads;
            ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
            ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
            assertStarted(shadowOf(splash).getNextStartedActivity(), ActivityAssistiveTouch.class);
            assertTrue(splash.isFinishing());
        }
    }

    @Test
    public void paidLaunchGoesStraightToMainScreenWithoutPreviewOrPremiumRow() {
        // Paid, so the splash starts the main screen during setup with no wait.
        RmSave.putPay(app, true);
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        assertStarted(shadowOf(splash).getNextStartedActivity(), ActivityAssistiveTouch.class);

        ActivityAssistiveTouch activity = startMain();
        // A paid user gets no preview screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The premium row, looked up by its title resource id, is GONE rather than merely
        // invisible.
        assertEquals(View.GONE, activity.findViewById(R.string.go_premium).getVisibility());
    }

    @Test
    public void rowClickShowsFullAdThenOpensItsScreen() {
        grantPermissions();
        ActivityAssistiveTouch activity = startMain();
        // Drains the preview intent, so the next started activity is the one opened from the row.
        shadowOf(activity).getNextStartedActivity(); // the preview
        activity.findViewById(R.string.display_setting).performClick();
        // No looper idling happens after the click, so the full ad has already closed and the
        // display screen is started for a result.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertStarted(started.intent, ActivityDisplay.class);
        assertEquals(4, started.requestCode);
    }

    @Test
    public void goPremiumAnswersErrorUntilStorePaysThenStoresFlagAndHidesRow() {
        ActivityAssistiveTouch activity = startMain();
        View premium = activity.findViewById(R.string.go_premium);
        assertEquals(View.VISIBLE, premium.getVisibility());

        premium.performClick();
        // Without a test purchase, a click answers with the error toast.
        assertEquals(app.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        assertFalse(RmSave.getPay(app));

        // With the test purchase set, the next click completes at once: the flag is stored and the
        // row is gone without idling the looper.
        MyBilling.setTestPurchaseDone(true);
        premium.performClick();
        assertTrue(RmSave.getPay(app));
        assertEquals(View.GONE, premium.getVisibility());
    }

    @Test
    public void unpaidGalleryShowsPayDialog() {
        ActivityAssistiveTouch activity = startMain();
        // goGallery is called directly, bypassing the row that leads to it.
        activity.goGallery();
        // Unpaid, so no picker starts; the pay dialog is shown instead.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogPay);
    }

    @Test
    public void paidGalleryStartsSquareCropOfPickedPictureAndStoresItsOutput() throws Exception {
        RmSave.putPay(app, true);
        ActivityAssistiveTouch activity = startMain();
        // The file need not exist; only its URI travels through the pick result.
        Uri picked = Uri.fromFile(new File(app.getCacheDir(), "picked.png"));

        activity.goGallery();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3, pick.requestCode);
        // The pick result carries the chosen picture as the intent's data URI.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        // The request to uCrop's crop screen: the picked picture into a new file in the icon folder,
        // square, at most 256x256.
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        assertStarted(crop.intent, UCropActivity.class);
        assertEquals(picked, crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        // The output path is read from the crop request itself, so the test does not need to know
        // the generated file name.
        File output = new File(((Uri) crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI)).getPath());
        assertEquals(OtherUtils.makePathIconAssis(app), output.getParent());
        // An aspect ratio of 1:1 makes the crop square; a delta of 0 demands exact floats.
        assertEquals(1f, crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), 0);
        assertEquals(1f, crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0), 0);
        assertEquals(256, crop.intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0));
        assertEquals(256, crop.intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0));

        // Answered as the crop screen does once it has written the file.
        try (FileOutputStream out = new FileOutputStream(output)) {
            // Three arbitrary bytes are enough because the checks cover the stored path and the
            // service command, not the image.
            out.write(new byte[] {1, 2, 3});
        }
        // The main screen was recreated meanwhile (rotation or process death): the new one gets it.
        Intent answer = new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(output));
        // A fresh main screen receives the result, so crop handling cannot rely on state held by
        // the instance that started the crop.
        shadowOf(startMain()).receiveResult(crop.intent, Activity.RESULT_OK, answer);

        assertEquals(UCrop.getOutput(answer).getPath(), MyShare.getCustomAssistive(app));
        Intent command = shadowOf(app).getNextStartedService();
        assertEquals(new ComponentName(app, ServiceControl.class), command.getComponent());
        // Command 21 in the data_id_notification extra is the same code the display colour grid
        // and the icon dialog send.
        assertEquals(21, command.getIntExtra("data_id_notification", 0));
    }
}
