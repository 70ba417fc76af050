/*
 * Robolectric tests that drive ActivityAssistiveTouch as a user would and check dialogs, stored
 * flags and started intents. Each test first marks the app as paid, so the main screen starts no
 * preview and getNextStartedActivity returns the intent under test. The find and firstImage
 * helpers walk the view tree depth-first to reach dialog controls by text or by kind rather than
 * by id. The last test swaps the JVM-wide https handler to feed a broken ads download and checks
 * that MyShare keeps nothing.
 */
package com.lornerex.controlios.asistivetouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornerex.controlios.asistivetouch.dialog.DialogShowCoverAds;
import com.lornerex.controlios.asistivetouch.dialog.RateDialog;
import com.lornerex.controlios.asistivetouch.rm.utils.RmSave;
import com.lornerex.controlios.asistivetouch.utils.MyShare;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Rate on back and the promo row on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Reassigned by each start call, so a second start in one test replaces the first activity.
     */
    private ActivityAssistiveTouch activity;

    @Before
    public void setUp() {
        // Paid, so no preview screen is stacked on top and the next started activity is ours.
        RmSave.putPay(app, true);
    }

    private void start() {
        // setup runs create, start and resume, so the activity is ready for back presses and
        // clicks at once.
        ActivityController<ActivityAssistiveTouch> c = Robolectric.buildActivity(ActivityAssistiveTouch.class).setup();
        activity = c.get();
    }

    /** The first view under root whose text is text, or null. */
    public static View find(View root, String text) {
        // contentEquals lets spanned or other CharSequence text match the plain string; children
        // are searched in order and the first hit is returned.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    private static View firstImage(View root) {
        // The first image in tree order is the one clicked, so in the rate dialog it stands for a
        // star; an ImageView placed earlier in the layout would be picked instead.
        if (root instanceof ImageView) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = firstImage(((ViewGroup) root).getChildAt(i));
                if (v != null) return v;
            }
        }
        return null;
    }

    @Test
    public void backShowsRateDialogUntilRatedThenFinishes() {
        start();
        activity.onBackPressed();
        // getLatestDialog returns the last dialog shown in this test, which identifies what the
        // back press opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RateDialog);
        // Back has not finished the activity yet; the dialog keeps it open until it is answered.
        assertFalse(activity.isFinishing());
        // A star rates: the flag is stored, this app's store page opens and the callback finishes.
        firstImage(dialog.getWindow().getDecorView()).performClick();
        assertTrue(MyShare.isRate(app));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The data string ends with id= followed by this package name, i.e. the store listing for
        // this app.
        assertTrue(store.getDataString().endsWith("id=" + app.getPackageName()));
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());

        // Once rated, back no longer asks.
        start();
        activity.onBackPressed();
        // The same dialog object as before means the second back press showed no new dialog.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateCancelFinishesWithoutRating() {
        start();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The cancel button is found by its resource text, so a changed string still matches.
        find(dialog.getWindow().getDecorView(), app.getString(R.string.cancel)).performClick();
        assertFalse(MyShare.isRate(app));
        // Cancel starts nothing, yet it still finishes the activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void promoRowOpensCoverDialogAndAgreeOpensStore() {
        // Seeds the stored promo list with two entries keyed by package; commit completes the
        // write before start() runs.
        app.getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE).edit()
                .putString("my_ads_ch", "[{\"nam\":\"x\",\"pkg\":\"com.lockscreen.ilock.lockios\"},"
                        + "{\"nam\":\"0\",\"pkg\":\"com.notificationcenter.icenter\"}]").commit();
        start();
        // nam "0" hides its entry.
        assertEquals(null, activity.findViewById(R.string.control_center));
        // Rows use their title string resource as view id, so R.string values find them.
        View row = activity.findViewById(R.string.lock_screen);
        assertNotNull(row);
        row.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogShowCoverAds);
        // Agree in the cover dialog opens the listing for the entry's package and dismisses the
        // dialog.
        find(dialog.getWindow().getDecorView(), app.getString(R.string.agree_app)).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("id=com.lockscreen.ilock.lockios"));
        assertFalse(dialog.isShowing());
    }

    /** A download of the ads list that breaks after its first line stores nothing. */
    @Test
    public void brokenAdsDownloadIsNotCached() throws Exception {
        CountDownLatch broken = new CountDownLatch(1);
        // Every read fails, first counting down the latch so the test knows the download reached
        // the break.
        InputStream breaks = new InputStream() {
            @Override
            public int read() throws IOException {
                broken.countDown();
                throw new IOException("connection reset");
            }
        };
        // For this test JVM every https address answers a first line, then the connection breaks.
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) {
                return new URLConnection(url) {
                    @Override
                    public void connect() {
                    }

                    @Override
                    public InputStream getInputStream() {
                        // The first bytes start a plausible JSON array and end in a newline, then
                        // the stream breaks, so anything saved before the whole body is read would
                        // be a partial list.
                        return new SequenceInputStream(new ByteArrayInputStream("[{\"nam\":\"x\",\n".getBytes()), breaks);
                    }
                };
            }
        });
        MyShare.putAds(app);
        // await returns at once if the read already happened, or waits up to 5 s for a read
        // running on another thread.
        assertTrue(broken.await(5, TimeUnit.SECONDS));
        // The short pause gives any save that follows the failure time to happen before the check.
        Thread.sleep(300);
        // Null means nothing was cached at all, not even the partial first line.
        assertNull(MyShare.getAds(app));
    }
}
