/*
 * Asks for screen-capture consent as soon as it is created, forwards whatever comes back to
 * ServiceScreen, and then closes. The result code and the consent Intent travel as data_code and
 * data_consent with no data_pkg, which ServiceScreen's onStartCommand handles as the consent case.
 */
package com.lornerex.controlios.asistivetouch.service;

import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A transparent screen that only shows the system's screen-capture consent. A service cannot ask
 * for it itself, because the consent is an activity result.
 */
public class ActivityScreenConsent extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        // A refusal comes back as a code other than RESULT_OK. It is passed on unchanged, and the
        // service handles it.
        startActivityForResult(manager.createScreenCaptureIntent(), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ServiceScreen goes on with the capture that asked, or drops it when the user refused.
        startService(new Intent(this, ServiceScreen.class)
                .putExtra("data_code", resultCode)
                .putExtra("data_consent", data));
        // Finishing at once keeps this screen from staying over what is about to be captured.
        finish();
    }
}
