/*
 * Runs each capture as a one-shot cycle driven by start intents. A request stores the action and
 * the orientation, then launches ActivityScreenConsent; the consent comes back to onConsent.
 * onConsent goes to the foreground, takes a MediaProjection, then either takes a screenshot after
 * a delay or starts MediaRecorder. The fields projection, display, reader and recorder belong to
 * that one capture; stopCapture releases them and stops the service, so the next request starts
 * from nothing. action is read only when the consent intent arrives, so the request must reach
 * this instance first.
 */
package com.lornerex.controlios.asistivetouch.service;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.lornerex.controlios.asistivetouch.R;
import com.lornerex.controlios.asistivetouch.item.ItemVideoConfig;
import com.lornerex.controlios.asistivetouch.utils.CheckUtils;
import com.lornerex.controlios.asistivetouch.utils.MyShare;
import com.lornerex.controlios.asistivetouch.utils.OtherUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Screenshots and screen recordings. "data_pkg": 1 screenshot, 2 start recording, 3 stop
 * recording (both from ServiceControl), 4 the notification's stop; no "data_pkg" is the consent
 * result handed back by ActivityScreenConsent ("data_code", "data_consent").
 * "data_id_notification" is true when the screen is at rotation 0 (portrait).
 */
public class ServiceScreen extends Service {

    // The capture that waits for consent: 1 screenshot, 2 recording.
    private int action;
    /**
     * Set from each request, and used by size() to put the short side first or second; it is true
     * when the extra is missing.
     */
    private boolean portrait = true;
    /**
     * Non-null from onConsent until stopCapture.
     */
    private MediaProjection projection;
    private VirtualDisplay display;
    private ImageReader reader;
    /**
     * Non-null only while a recording runs. stopRecord checks it, so a repeated stop only runs
     * stopCapture.
     */
    private MediaRecorder recorder;
    /**
     * File of the current recording, kept so that stopRecord can delete it when stop fails.
     */
    private String path;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 0 when the extra is missing, which is how the intent from ActivityScreenConsent reaches
        // the default case.
        int data = intent.getIntExtra("data_pkg", 0);
        switch (data) {
            case 1:
            case 2:
                action = data;
                portrait = intent.getBooleanExtra("data_id_notification", true);
                // Every capture asks anew: a consent gives one projection, and from Android 14
                // a projection gives one virtual display.
                startActivity(new Intent(this, ActivityScreenConsent.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case 3:
                // ServiceControl sent this stop, so no sendEnd is needed. Case 4 comes from the
                // notification, so it also reports the end.
                stopRecord();
                break;
            case 4:
                stopRecord();
                sendEnd();
                break;
            default:
                onConsent(intent.getIntExtra("data_code", Activity.RESULT_CANCELED),
                        intent.getParcelableExtra("data_consent"));
        }
        // START_NOT_STICKY keeps the system from restarting the service with a null intent after a
        // kill; each capture needs fresh consent anyway.
        return START_NOT_STICKY;
    }

    private void onConsent(int code, Intent data) {
        // A refusal or a missing consent Intent ends here, before any foreground start or
        // projection.
        if (code != Activity.RESULT_OK || data == null) {
            // ServiceControl already counts the refused recording as running.
            if (action == 2) sendEnd();
            stopSelf();
            return;
        }
        // The projection may only be taken once the service is in the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Android 10 the media-projection foreground type is passed explicitly.
            startForeground(1, makeNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(1, makeNotification());
        }
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        projection = manager.getMediaProjection(code, data);
        // Android 14 refuses a virtual display before a callback is registered.
        projection.registerCallback(new MediaProjection.Callback() {
        }, null);
        if (action == 1) {
            // Leaves time for the consent dialog to close, so it is not in the picture.
            new Handler(Looper.getMainLooper()).postDelayed(this::screenshot, 500);
        } else {
            startRecord();
        }
    }

    /**
     * Notification id 1 is used for both kinds of capture. Only a recording gets a stop action,
     * whose PendingIntent carries data_pkg 4 back to onStartCommand.
     */
    private Notification makeNotification() {
        // Channels exist from Android 8; earlier versions ignore the id.
        String channel = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? OtherUtils.createChannel(this) : "";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channel)
                .setSmallIcon(R.drawable.ic_assistive_touch)
                .setContentTitle(getString(action == 1 ? R.string.a_screenshot : R.string.a_recording));
        if (action == 2) {
            // With FLAG_IMMUTABLE, the extras cannot be changed once the PendingIntent is created.
            PendingIntent stop = PendingIntent.getService(this, 4,
                    new Intent(this, ServiceScreen.class).putExtra("data_pkg", 4), PendingIntent.FLAG_IMMUTABLE);
            builder.addAction(0, getString(R.string.record_stop), stop);
        }
        return builder.build();
    }

    /**
     * Width and height of the capture: the screen's short side limited to maxShort, the long side
     * in the screen's proportion, turned to the rotation ServiceControl reported.
     */
    private int[] size(int maxShort) {
        DisplayMetrics dm = screenMetrics();
        int s = Math.min(dm.widthPixels, dm.heightPixels);
        int l = Math.max(dm.widthPixels, dm.heightPixels);
        // E.g. a 1080x2400 screen with maxShort 720 gives l = 2400 * 720 / 1080 = 1600 and s =
        // 720, so 720x1600 in portrait or 1600x720 in landscape. With maxShort 1080 or more, the
        // screen size is kept.
        if (maxShort < s) {
            l = l * maxShort / s;
            s = maxShort;
        }
        // Video encoders want even sizes.
        s &= ~1;
        l &= ~1;
        // For example, 1081 & ~1 gives 1080. Portrait puts the short side as the width.
        return portrait ? new int[]{s, l} : new int[]{l, s};
    }

    private DisplayMetrics screenMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        DisplayManager manager = (DisplayManager) getSystemService(DISPLAY_SERVICE);
        // getRealMetrics does not subtract the system bars, so the capture covers the whole panel.
        manager.getDisplay(Display.DEFAULT_DISPLAY).getRealMetrics(dm);
        return dm;
    }

    private String makePath(String name, String type) {
        File dir = new File(OtherUtils.getStore(this));
        dir.mkdirs();
        // The millisecond timestamp keeps successive captures from overwriting each other, e.g.
        // Screenshot_1234.png.
        return new File(dir, name + "_" + System.currentTimeMillis() + type).getPath();
    }

    private void screenshot() {
        // MAX_VALUE never triggers scaling, so screenshots keep the full screen resolution.
        int[] size = size(Integer.MAX_VALUE);
        // Two buffers are allowed; acquireLatestImage skips older frames, so only the newest is
        // saved.
        reader = ImageReader.newInstance(size[0], size[1], PixelFormat.RGBA_8888, 2);
        // AUTO_MIRROR mirrors the default display's content onto this virtual display, which draws
        // into the reader's surface.
        display = projection.createVirtualDisplay("screenshot", size[0], size[1], screenMetrics().densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader.getSurface(), null, null);
        // With a null handler, the listener runs on the calling thread's Looper; screenshot was
        // posted to the main Looper, so that is the main thread here.
        reader.setOnImageAvailableListener(r -> {
            Image image = r.acquireLatestImage();
            // acquireLatestImage returns null when no new frame is ready, and the listener waits
            // for its next call.
            if (image == null) return;
            Image.Plane plane = image.getPlanes()[0];
            // Rows may be padded past the width; the padding is cut off after the copy.
            Bitmap full = Bitmap.createBitmap(plane.getRowStride() / plane.getPixelStride(), image.getHeight(),
                    Bitmap.Config.ARGB_8888);
            // E.g. width 1080 with rowStride 4352 and pixelStride 4 gives a bitmap 1088 wide,
            // which the next line crops to 1080.
            full.copyPixelsFromBuffer(plane.getBuffer());
            Bitmap bitmap = Bitmap.createBitmap(full, 0, 0, image.getWidth(), image.getHeight());
            // The pixels were already copied into full, so the image can be released before the
            // file is written.
            image.close();
            try (FileOutputStream out = new FileOutputStream(makePath("Screenshot", ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
            }
            // Runs on success and on failure alike. The reader is closed here, so one frame ends
            // the cycle.
            stopCapture();
        }, null);
    }

    private void startRecord() {
        ItemVideoConfig config = MyShare.getRecord(this);
        // E.g. resolution 1 limits the short side to 720.
        int[] size = size(ItemVideoConfig.RESOLUTIONS[config.getResolution()]);
        // Without the permission, audio is dropped silently and the recording goes on with video
        // only.
        boolean audio = config.isAudio() && CheckUtils.checkPer(this, Manifest.permission.RECORD_AUDIO);
        path = makePath("Record", ".mp4");
        // From Android 12 the constructor takes a Context; the no-argument one is deprecated
        // there.
        recorder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? new MediaRecorder(this) : new MediaRecorder();
        // MediaRecorder wants the sources first, then the format, then the encoders.
        if (audio) recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setOutputFile(path);
        // setVideoSize must come after setOutputFormat and before prepare.
        recorder.setVideoSize(size[0], size[1]);
        recorder.setVideoEncoder(config.isHevc() ? MediaRecorder.VideoEncoder.HEVC : MediaRecorder.VideoEncoder.H264);
        recorder.setVideoEncodingBitRate(config.getVideoBitRate());
        recorder.setVideoFrameRate(config.getFrameRate());
        if (audio) {
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioChannels(config.getAudioChannels());
            recorder.setAudioSamplingRate(config.getAudioSampleRate());
            recorder.setAudioEncodingBitRate(config.getAudioBitRate());
        }
        try {
            recorder.prepare();
            // The virtual display is created after prepare, because the recorder's input surface
            // only exists from then on.
            display = projection.createVirtualDisplay("record", size[0], size[1], screenMetrics().densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, recorder.getSurface(), null, null);
            recorder.start();
        } catch (IOException | RuntimeException e) {
            // The device cannot record with these settings: end as if stopped from the notification.
            Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
            // Set to null after release, so a later stopRecord skips the recorder and only runs
            // stopCapture.
            recorder.release();
            recorder = null;
            stopCapture();
            sendEnd();
        }
    }

    private void stopRecord() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // stop fails when no frame was recorded; that file holds no video.
                new File(path).delete();
            }
            recorder.release();
            recorder = null;
        }
        // Runs even when there is no recorder, so a stop after a failed start still tears down the
        // projection and the service.
        stopCapture();
    }

    private void stopCapture() {
        // Each release is guarded, because a recording never creates a reader and a refused
        // consent creates nothing.
        if (display != null) display.release();
        if (reader != null) reader.close();
        if (projection != null) projection.stop();
        display = null;
        reader = null;
        projection = null;
        // Passing true also removes the notification and its stop action.
        stopForeground(true);
        stopSelf();
    }

    // Tells ServiceControl the recording is over, so its next click starts a new one.
    private void sendEnd() {
        startService(new Intent(this, ServiceControl.class).putExtra("data_id_notification", 15));
    }
}
