/*
 * A screen with no layout that acts on the data_pkg extra and then closes. A value of 1 asks for
 * RECORD_AUDIO through Dexter and, once granted, starts ServiceControl with notification id 200. A
 * value of 2 may open the notification policy access settings. Any other value, including a
 * missing extra, finishes at once.
 */
package com.lornerex.controlios.asistivetouch;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lornerex.controlios.asistivetouch.service.ServiceControl;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

public class ActivityPer extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A missing extra reads as 0, which falls through to the last branch and simply finishes.
    int pkg = getIntent().getIntExtra("data_pkg", 0);
    if (pkg == 1) {
      // In this branch the activity finishes only from the listener, after the user answers,
      // whether the permission is granted or denied.
      Dexter.withContext(this)
          .withPermission(Manifest.permission.RECORD_AUDIO)
          .withListener(new PermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
              Intent intent = new Intent(ActivityPer.this, ServiceControl.class);
              intent.putExtra("data_id_notification", 200);
              startService(intent);
              finish();
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
              finish();
            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permission,
                PermissionToken token) {
              // Continues without showing any explanation, so the system permission dialog appears
              // again straight away.
              token.continuePermissionRequest();
            }
          }).check();
    } else if (pkg == 2) {
      NotificationManager notificationManager =
          (NotificationManager) getSystemService(
              Context.NOTIFICATION_SERVICE);
      // Notification policy access exists from M. The settings screen opens only when access is
      // not yet granted; either way this screen closes.
      if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        if (!notificationManager.isNotificationPolicyAccessGranted()) {
          Intent intent = new Intent(
              android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
          // The settings screen starts in a new task, and finish below runs without waiting for
          // the user's choice there.
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivity(intent);
        }
      }
      finish();
    } else {
      finish();
    }
  }
}
