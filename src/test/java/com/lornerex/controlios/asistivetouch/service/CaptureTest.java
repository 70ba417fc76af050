/*
 * Drives screen capture end to end in Robolectric. ServiceControl's record or screenshot action
 * starts ServiceScreen, which asks ActivityScreenConsent for consent; the consent result comes
 * back to ServiceScreen as a second start command. The tests reach into ServiceScreen's private
 * recorder and reader fields to check how the stored video config and the screen size were
 * applied. Intents the services send each other are fed back in by hand, since nothing here
 * delivers them. Each call to control() or startWithConsent() consumes the next queued service or
 * activity start, so it must follow the action that queued it.
 */
package com.lornerex.controlios.asistivetouch.service;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.media.projection.IMediaProjection;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.lornerex.controlios.asistivetouch.a_video.ActivitySetupVideo;
import com.lornerex.controlios.asistivetouch.item.ItemVideoConfig;
import com.lornerex.controlios.asistivetouch.utils.MyShare;
import com.lornerex.controlios.asistivetouch.utils.OtherUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

// A phone-sized screen: 1233 x 2673 px.
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@RunWith(RobolectricTestRunner.class)
public class CaptureTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void setupScreenStoresPickAndShowsItAfterReopening() {
        ActivitySetupVideo activity = Robolectric.buildActivity(ActivitySetupVideo.class).setup().get();
        // Picking the radio stores the rate at once; nothing else is pressed before the stored
        // config is read back.
        radio(activity.getWindow().getDecorView(), "60 fps").performClick();
        assertEquals(60, MyShare.getRecord(app).getFrameRate());

        activity = Robolectric.buildActivity(ActivitySetupVideo.class).setup().get();
        assertTrue(radio(activity.getWindow().getDecorView(), "60 fps").isChecked());
        assertFalse(radio(activity.getWindow().getDecorView(), "30 fps").isChecked());
    }

    @Test
    public void recordClickTwiceStartsThenStopsRecordingWithStoredConfig() {
        // The 8000000, 60, 2, 44100 and 128000 given here are the values the recorder is checked
        // for below.
        MyShare.putRecord(app, new ItemVideoConfig(true, 0, true, 8000000, 60, 2, 44100, 128000));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ServiceControl control = control();
        control.screenRecordClick();
        ServiceController<ServiceScreen> screen = startWithConsent();

        // The field is looked up by name, so renaming ServiceScreen's recorder field breaks this
        // test at run time.
        ShadowMediaRecorder recorder = shadowOf((MediaRecorder) ReflectionHelpers.getField(screen.get(), "recorder"));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        // Step 0 is 480 px on the short side; portrait, as ServiceControl reports rotation 0.
        assertEquals(480, recorder.getVideoWidth());
        // Worked: 2673 * 480 / 1233 is 1040 in integer division, and clearing the low bit leaves
        // 1040, so the height keeps the screen's ratio and stays even.
        assertEquals(2673 * 480 / 1233 & ~1, recorder.getVideoHeight());
        assertEquals(MediaRecorder.VideoEncoder.HEVC, recorder.getVideoEncoder());
        assertEquals(8000000, recorder.getVideoEncodingBitRate());
        assertEquals(60, recorder.getVideoFrameRate());
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        assertEquals(2, recorder.getAudioChannels());
        assertEquals(44100, recorder.getAudioSamplingRate());
        assertEquals(128000, recorder.getAudioEncodingBitRate());
        assertTrue(recorder.getOutputPath().startsWith(OtherUtils.getStore(app)));
        assertTrue(recorder.getOutputPath().endsWith(".mp4"));
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION,
                screen.get().getForegroundServiceType());

        control.screenRecordClick();
        // The second click sends ServiceScreen a stop request carrying 3 in data_pkg, which is
        // delivered below with start id 3.
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals(3, stop.getIntExtra("data_pkg", 0));
        screen.withIntent(stop).startCommand(0, 3);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertTrue(shadowOf(screen.get()).isStoppedBySelf());
    }

    // The stop action; audio is on by default, but without RECORD_AUDIO only video is taken.
    @Test
    public void notificationStopEndsRecordingAndSendsCommand15() {
        ServiceControl control = control();
        control.screenRecordClick();
        ServiceController<ServiceScreen> screen = startWithConsent();
        ShadowMediaRecorder recorder = shadowOf((MediaRecorder) ReflectionHelpers.getField(screen.get(), "recorder"));
        // With no RECORD_AUDIO grant the recorder is never given an audio sampling rate, so the
        // shadow reports 0.
        assertEquals(0, recorder.getAudioSamplingRate());

        // The notification's first action wraps the stop intent in a PendingIntent; its saved
        // intent is taken out and sent straight to the service.
        Intent stop = shadowOf(shadowOf(screen.get()).getLastForegroundNotification().actions[0].actionIntent)
                .getSavedIntent();
        screen.withIntent(stop).startCommand(0, 3);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals(ServiceControl.class.getName(), sent.getComponent().getClassName());
        assertEquals(15, sent.getIntExtra("data_id_notification", 0));
        control.onStartCommand(sent, 0, 1);
        assertFalse(control.isScreenRecoding());
    }

    // A screenshot asks for consent, then mirrors the screen into an ImageReader.
    @Test
    public void screenshotAsksForConsentThenMirrorsScreenIntoImageReader() {
        control().screenshot();
        ServiceController<ServiceScreen> screen = startWithConsent();
        ShadowLooper.idleMainLooper(500, MILLISECONDS);
        ImageReader reader = ReflectionHelpers.getField(screen.get(), "reader");
        // 1233 & ~1 is 1232 and 2673 & ~1 is 2672: the reader covers the full screen, each side
        // rounded down to even.
        assertEquals(1233 & ~1, reader.getWidth());
        assertEquals(2673 & ~1, reader.getHeight());
        // Robolectric's ImageReader hands a frame no pixel planes, so the PNG write is not reached.
    }

    // A refused consent drops the recording and resets ServiceControl's toggle.
    @Test
    public void refusedConsentForRecordingSendsCommand15() {
        control().screenRecordClick();
        ServiceController<ServiceScreen> screen =
                Robolectric.buildService(ServiceScreen.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The request for the consent screen is taken off the queue and dropped; the cancelled
        // result goes to ServiceScreen directly as its second start command.
        shadowOf(app).getNextStartedActivity();
        screen.withIntent(new Intent().putExtra("data_code", Activity.RESULT_CANCELED)).startCommand(0, 2);
        assertEquals(15, shadowOf(app).getNextStartedService().getIntExtra("data_id_notification", 0));
        assertTrue(shadowOf(screen.get()).isStoppedBySelf());
    }

    private ServiceControl control() {
        // onServiceConnected is the system's callback when an accessibility service is bound; it
        // is called here by hand so the service does its connect-time setup.
        ServiceControl control = Robolectric.setupService(ServiceControl.class);
        control.onServiceConnected();
        return control;
    }

    /**
     * Runs ServiceScreen with the request ServiceControl sent: it starts ActivityScreenConsent, which
     * shows the system consent; the user accepts, and the result goes back to ServiceScreen.
     */
    private ServiceController<ServiceScreen> startWithConsent() {
        ServiceController<ServiceScreen> screen =
                Robolectric.buildService(ServiceScreen.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The request from ServiceScreen must name ActivityScreenConsent and carry
        // FLAG_ACTIVITY_NEW_TASK, since it is started from a service context.
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityScreenConsent.class.getName(), ask.getComponent().getClassName());
        assertTrue((ask.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        ActivityScreenConsent consent = Robolectric.buildActivity(ActivityScreenConsent.class, ask).setup().get();
        // The consent activity's own request, the system consent, is answered with RESULT_OK and
        // the token; the consent then finishes and forwards the result as a service start.
        shadowOf(consent).receiveResult(shadowOf(consent).getNextStartedActivity(), Activity.RESULT_OK, token());
        assertTrue(consent.isFinishing());
        screen.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        return screen;
    }

    // The consent's result: a projection token, here a stand-in that allows everything.
    private static Intent token() {
        Binder binder = new Binder();
        // The proxy answers asBinder with the binder, every boolean method with true, every int
        // method with its first argument or 0 when there is none, and everything else with null.
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (p, m, a) -> m.getName().equals("asBinder") ? binder
                        : m.getReturnType() == boolean.class ? Boolean.TRUE
                        : m.getReturnType() == int.class ? (a == null ? 0 : a[0]) : null);
        // Attaching the proxy as the binder's local interface under the IMediaProjection
        // descriptor lets a local lookup on the binder return the proxy directly, with no
        // inter-process call.
        binder.attachInterface(projection, "android.media.projection.IMediaProjection");
        Bundle extras = new Bundle();
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
        return new Intent().putExtras(extras);
    }

    /**
     * Depth-first search by label, comparing with contentEquals because getText returns a
     * CharSequence. The looper is idled on every visit, so pending work runs before views are
     * read; null means no match.
     */
    private static RadioButton radio(View view, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        if (view instanceof RadioButton && text.contentEquals(((RadioButton) view).getText())) {
            return (RadioButton) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RadioButton found = radio(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
