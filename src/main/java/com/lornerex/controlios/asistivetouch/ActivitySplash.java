/*
 * Acts as the entry gate. It sends users without stored consent to ActivityPolicy and paid users
 * straight to ActivityAssistiveTouch. Everyone else gets ad setup and a splash screen while an
 * open ad loads and a 2-second countdown runs. Two flags, set by those callbacks, meet in check,
 * which shows the ad only once both are true. Every ad outcome ends in onEnd, which opens
 * ActivityAssistiveTouch and closes the splash.
 */
package com.lornerex.controlios.asistivetouch;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lornerex.controlios.asistivetouch.ads.LoadAds;
import com.lornerex.controlios.asistivetouch.rm.MyApp;
import com.lornerex.controlios.asistivetouch.rm.RmManager;
import com.lornerex.controlios.asistivetouch.rm.ads.FullManager;
import com.lornerex.controlios.asistivetouch.rm.itf.LoadAdsListen;
import com.lornerex.controlios.asistivetouch.rm.itf.ShowAdsListen;
import com.lornerex.controlios.asistivetouch.rm.utils.RmSave;
import com.lornerex.controlios.asistivetouch.utils.MyShare;

public class ActivitySplash extends BaseActivity {

  /**
   * load is set by the open-ad load callback and time by the countdown, and check runs after each,
   * so either may finish first.
   */
  private boolean load, time;
  private MyApp myApp;

  /**
   * Whichever of the two finishes second triggers the show. For example, if the timer ends at 2 s
   * and the ad loads at 3 s, the timer's check does nothing and the load's check shows the ad.
   */
  private void check() {
    if (load && time) {
      myApp.showOpenAds(ActivitySplash.this, showAdsListen);
    }
  }

  /**
   * Reached on a load error, a null ad, a show error, or 1 s after the ad closes.
   */
  private void onEnd() {
    startActivity(new Intent(this, ActivityAssistiveTouch.class));
    finish();
  }

  private void startCountdown() {
    // Lasts 2000 ms in total, and the one-second ticks are ignored, so only onFinish counts.
    new CountDownTimer(2000, 1000) {
      @Override
      public void onTick(long millisUntilFinished) {
      }

      @Override
      public void onFinish() {
        time = true;
        check();
      }
    }.start();
  }

  /**
   * Back does nothing on this screen.
   */
  @Override
  public void onBackPressed() {
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Consent is checked before payment, and each early path finishes and returns before any
    // window or ad setup.
    if (!MyShare.isApplyPolicy(this)) {
      Intent intent = new Intent(this, ActivityPolicy.class);
      startActivity(intent);
      finish();
      return;
    }

    if (RmSave.getPay(this)) {
      Intent intent = new Intent(this, ActivityAssistiveTouch.class);
      startActivity(intent);
      finish();
      return;
    }

    Window window = getWindow();

// clear FLAG_TRANSLUCENT_STATUS flag:
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
// finally change the color
    window.setStatusBarColor(Color.BLACK);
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

    RmSave.putNativeAds(this);
    new RmManager(this);
    LoadAds.getItemAds(this);
    setContentView(R.layout.activity_splash);
    // tv_hi fades to full opacity over 1.5 s, inside the 2 s countdown.
    findViewById(R.id.tv_hi).animate().alpha(1).setDuration(1500).start();

    if (!RmSave.getPay(this)) {
      FullManager.getInstance().loadAds(this, null);
      RmSave.putNativeAds(this);
      new RmManager(this);
    }

    myApp = (MyApp) getApplication();
    if (!load) {
      myApp.loadOpenAds(this, new LoadAdsListen() {
        @Override
        public void onLoaded() {
          load = true;
          check();
        }

        @Override
        public void onLoadError() {
          // A load error leaves at once without waiting for the timer, and the countdown's later
          // check then finds load false and shows nothing.
          onEnd();
        }
      });
    }

    startCountdown();
  }

  /**
   * Only a null ad, a show error and a closed ad lead on to ActivityAssistiveTouch, while a click
   * or a successful show does nothing.
   */
  private final ShowAdsListen showAdsListen = new ShowAdsListen() {
    @Override
    public void onClickAds() {

    }

    @Override
    public void onAdsIsNull() {
      onEnd();
    }

    @Override
    public void onShowed() {

    }

    @Override
    public void onShowError() {
      onEnd();
    }

    @Override
    public void onCloseAds() {
      // A closed open ad leads to onEnd 1 second later; one that fails to load or show, at once.
      new Handler().postDelayed(() -> onEnd(), 1000);
    }
  };
}
