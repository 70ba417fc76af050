/*
 * Shows the consent screen that ActivitySplash sends users to until consent is stored. Tapping OK
 * fades in the ViewPolicy dialog over 300 ms and saves the main layout's size. The dialog's cancel
 * fades it out and sets it GONE again. Its OK stores consent, opens ActivityAssistiveTouch and
 * closes this screen.
 */
package com.lornerex.controlios.asistivetouch;

import Mod_By_APKMAVEN.APKMAVEN;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.lornerex.controlios.asistivetouch.custom.ViewPolicy;
import com.lornerex.controlios.asistivetouch.utils.ActionUtils;
import com.lornerex.controlios.asistivetouch.utils.MyShare;

public class ActivityPolicy extends AppCompatActivity {

  private ViewPolicy viewPolicy;
  private View rlMain;

  /**
   * Acts only while the dialog is GONE, so taps while it is showing neither restart the fade nor
   * save the size again.
   */
  public void onClick(View v) {
    if (viewPolicy.getVisibility() == View.GONE) {
      viewPolicy.show();
      viewPolicy.setVisibility(View.VISIBLE);
      viewPolicy.animate().alpha(1).setDuration(300L).withEndAction(null).start();
      // Saves three values: the width and height of rl_main as currently laid out, then 0.
      MyShare.putSize(this, new int[]{rlMain.getWidth(), rlMain.getHeight(), 0});
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    APKMAVEN.get(this);
    super.onCreate(savedInstanceState);
    Window window = getWindow();

// clear FLAG_TRANSLUCENT_STATUS flag:
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
// finally change the color
    window.setStatusBarColor(Color.BLACK);
    // Lets the content draw behind the status and navigation bars, then adds the light status bar
    // flag from M and the light navigation bar flag from O.
    int flagRoot = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
      flagRoot = flagRoot | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
    }

    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
      flagRoot = flagRoot | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
    }
    window.getDecorView().setSystemUiVisibility(flagRoot);
    window.setNavigationBarColor(Color.BLACK);

    setContentView(R.layout.activity_policy);
    rlMain = findViewById(R.id.rl_main);
    // The policy text opens its page through ActionUtils.openLink.
    findViewById(R.id.tv_policy)
        .setOnClickListener(
            v -> ActionUtils.openLink(ActivityPolicy.this, "https://policy-page.example"));
    findViewById(R.id.tv_ok).setOnClickListener(this::onClick);

    viewPolicy = findViewById(R.id.dialog_policy);
    // The dialog starts fully transparent, and onClick can fade it in only if the layout leaves it
    // GONE.
    viewPolicy.setAlpha(0);
    viewPolicy.setPolicyResult(new ViewPolicy.PolicyResult() {
      @Override
      public void onCancel() {
        viewPolicy.animate().alpha(0).setDuration(300L)
            .withEndAction(() -> viewPolicy.setVisibility(View.GONE)).start();
      }

      @Override
      public void onOk() {
        // Consent is stored before leaving, which is what makes ActivitySplash skip this screen on
        // later launches.
        MyShare.applyPolicy(ActivityPolicy.this);
        Intent intent = new Intent(ActivityPolicy.this, ActivityAssistiveTouch.class);
        startActivity(intent);
        finish();
      }
    });
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // On every focus gain the flags set in onCreate are replaced, not combined, by immersive
    // sticky mode with the navigation bar hidden, so the light-bar flags are dropped.
    if (hasFocus) {
      getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
          | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
          | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
  }
}
