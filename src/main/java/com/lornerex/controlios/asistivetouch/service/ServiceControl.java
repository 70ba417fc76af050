/*
 * Accessibility service that owns the AssistiveTouchManager and carries out its actions: global
 * actions, flashlight toggling, and screenshot or recording requests sent to ServiceScreen. The
 * manager exists only from onServiceConnected until onDestroy, so each path that uses it checks
 * for null. Numeric codes in the start intent's data_id_notification extra ask the manager's views
 * to refresh, or show or hide the button. A configuration-change receiver triggers a debounced
 * screenChange.
 */
package com.lornerex.controlios.asistivetouch.service;

import android.accessibilityservice.AccessibilityService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.accessibility.AccessibilityEvent;

import com.lornerex.controlios.asistivetouch.utils.CheckUtils;
import com.lornerex.controlios.asistivetouch.utils.FlashlightProvider;
import com.lornerex.controlios.asistivetouch.utils.MyShare;

public class ServiceControl extends AccessibilityService {
  private AssistiveTouchManager assistiveTouchManager;
  private FlashlightProvider flashlightProvider;
  private BroadcastScreen broadcastScreen;
  private boolean isScreenRecoding;
  private Handler handler;

  /**
   * Starts ServiceScreen with the request code and whether the display is in its natural rotation;
   * the manager must be non-null here.
   */
  private void actionScreen(int data) {
    Intent service = new Intent(this, ServiceScreen.class);
    service.putExtra("data_pkg", data);
    service.putExtra("data_id_notification", assistiveTouchManager.getOrScreen());
    startService(service);
  }

  /**
   * The overlay counts as present only with a manager, a passing CheckUtils.checkCanDrawOtherApp
   * check and the MyShare assistive setting on.
   */
  private boolean isViewAssistiveExist() {
    return assistiveTouchManager != null && CheckUtils.checkCanDrawOtherApp(this) && MyShare.getAssistive(this);
  }

  private void releaseAssistive() {
    if (assistiveTouchManager != null) {
      assistiveTouchManager.onDestroy();
      assistiveTouchManager = null;
    }
  }

  /**
   * Toggles by reading the provider's current state; flashlightProvider is set in onCreate, so
   * that must have run first.
   */
  public void flashlight() {
    if (flashlightProvider.isOn()) flashlightProvider.turnFlashlightOff();
    else flashlightProvider.turnFlashlightOn();
  }

  public FlashlightProvider getFlashlightProvider() {
    return flashlightProvider;
  }

  public boolean isScreenRecoding() {
    return isScreenRecoding;
  }

  @Override
  public void onAccessibilityEvent(AccessibilityEvent event) {

  }

  @Override
  public void onCreate() {
    super.onCreate();
    flashlightProvider = new FlashlightProvider(this);
    // Registered here and unregistered in onDestroy, so the two calls must stay paired.
    broadcastScreen = new BroadcastScreen();
    IntentFilter filter = new IntentFilter();
    filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
    registerReceiver(broadcastScreen, filter);
    // Created on the thread running onCreate, the main thread, so rChangeScreen runs there too.
    handler = new Handler();
  }

  @Override
  public void onDestroy() {
    // Unregistering first stops new config-change posts before the manager is released.
    unregisterReceiver(broadcastScreen);
    releaseAssistive();
    super.onDestroy();
  }

  @Override
  public void onInterrupt() {

  }

  @Override
  protected void onServiceConnected() {
    super.onServiceConnected();
    // Created here rather than in onCreate; until this runs, commands and callbacks see a null
    // manager.
    assistiveTouchManager = new AssistiveTouchManager(this);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent == null) return super.onStartCommand(null, flags, startId);
    // A missing extra gives -1, which matches no case and falls through to the superclass.
    int data = intent.getIntExtra("data_id_notification", -1);
    switch (data) {
      case 22:
        if (assistiveTouchManager != null) {
          assistiveTouchManager.getViewStart().updateSize();
        }
        break;
      case 19:
        if (assistiveTouchManager != null && CheckUtils.checkCanDrawOtherApp(this)) {
          // The stored setting decides whether the button is attached or detached, so one code
          // serves both directions.
          if (MyShare.getAssistive(this)) {
            assistiveTouchManager.addStartAssistive();
          } else {
            assistiveTouchManager.removeStartAssistive();
          }
        }
        break;
      case 23:
        if (assistiveTouchManager != null) {
          assistiveTouchManager.getViewAssistiveTouch().updateViewHome();
        }
        break;
      case 24:
        if (assistiveTouchManager != null) {
          assistiveTouchManager.getViewAssistiveTouch().updateViewDevice();
        }
        break;
      case 20:
        if (assistiveTouchManager != null) {
          assistiveTouchManager.getViewAssistiveTouch().updateBackground();
        }
        break;
      case 21:
        if (assistiveTouchManager != null) {
          assistiveTouchManager.getViewStart().makeAssistive();
        }
        break;
      case 25:
        if (assistiveTouchManager!= null) {
          assistiveTouchManager.getViewAssistiveTouch().updateViewFav();
        }
        break;
      case 15:
        // Clears the recording flag without sending a request, so the next screenRecordClick sends
        // 2 again.
        isScreenRecoding = false;
        break;

    }
    return super.onStartCommand(intent, flags, startId);
  }

  /**
   * Sends 3 while the flag is set and 2 otherwise, then flips the flag; starting from false, three
   * calls send 2, 3, 2.
   */
  public void screenRecordClick() {
    if (isScreenRecoding) {
      actionScreen(3);
    } else {
      actionScreen(2);
    }
    isScreenRecoding = !isScreenRecoding;
  }

  public void screenshot() {
    actionScreen(1);
  }

  private final Runnable rChangeScreen = new Runnable() {
    @Override
    public void run() {
      if (isViewAssistiveExist()) assistiveTouchManager.screenChange();
    }
  };

  private final class BroadcastScreen extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (action == null) return;
      if (Intent.ACTION_CONFIGURATION_CHANGED.equals(action) && isViewAssistiveExist()) {
        handler.removeCallbacks(rChangeScreen);
        // Pending runs are removed before posting, so a burst of configuration changes yields one
        // screenChange 200 ms after the last.
        handler.postDelayed(rChangeScreen, 200);
      }
    }
  }

}
