/*
 * Manages the two overlay windows of the assistive touch feature: a floating start button (vStart,
 * laid out by pTouch) and a full-screen menu (viewAssistiveTouch, laid out by pHome). Both are
 * added through the WindowManager of the owning ServiceControl. Tap, double-tap and long-press
 * callbacks from the button look up the configured action code in MyShare. Each code is dispatched
 * to an accessibility global action, to a ServiceControl method or to opening the menu. The
 * addStart and addAssis flags record whether each view is attached, so a repeated add or remove
 * does nothing, and screenChange realigns both windows after a display change.
 */
package com.lornerex.controlios.asistivetouch.service;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.graphics.Point;
import android.view.Surface;
import android.view.WindowManager;

import com.lornerex.controlios.asistivetouch.service.assis.AssistiveResult;
import com.lornerex.controlios.asistivetouch.service.assis.StartViewResult;
import com.lornerex.controlios.asistivetouch.service.assis.ViewAssistiveTouch;
import com.lornerex.controlios.asistivetouch.service.assis.ViewStartAssis;
import com.lornerex.controlios.asistivetouch.utils.ActionUtils;
import com.lornerex.controlios.asistivetouch.utils.AssistiveUtils;
import com.lornerex.controlios.asistivetouch.utils.MyShare;

public class AssistiveTouchManager implements StartViewResult {
    private final ViewAssistiveTouch viewAssistiveTouch;
    private final ViewStartAssis vStart;
    private final WindowManager.LayoutParams pHome;
    private final WindowManager.LayoutParams pTouch;
    private final WindowManager manager;
    private final ServiceControl context;
    /**
     * True while the matching view is attached; each add or remove sets the flag first and
     * restores it if the WindowManager call throws, so a failed call leaves the flag as it was.
     */
    private boolean addStart, addAssis;
    
    /**
     * Passed to the menu view; when the menu reports it has ended, the button's actionHide runs
     * and the menu window is detached.
     */
    protected final AssistiveResult assistiveResult = new AssistiveResult() {
        @Override
        public void onEndView() {
            vStart.actionHide();
            removeAssistive();
        }
    };

    /**
     * Both views get their LayoutParams before anything is attached; the button is attached here
     * only when the MyShare assistive setting is on, otherwise it waits for addStartAssistive.
     */
    public AssistiveTouchManager(ServiceControl context) {
        this.context = context;
        this.manager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        this.pTouch = new WindowManager.LayoutParams();
        this.vStart = new ViewStartAssis(this.context);
        this.vStart.setManager(this.manager, this.pTouch, this);
        this.pHome = new WindowManager.LayoutParams();
        this.viewAssistiveTouch = new ViewAssistiveTouch(this.context);
        this.viewAssistiveTouch.setManager(this.context, this.manager, this.pHome, this.assistiveResult);
        if (MyShare.getAssistive(this.context)) {
            addStartAssistive();
        }
    }

    /**
     * Codes come from the stored tap settings; the navigation-style codes share one branch that
     * forwards to actionWithService, and A_NONE_ACTION and unknown codes do nothing.
     */
    private void actionAssisClick(int action) {
        switch (action) {
            case AssistiveUtils.A_NONE_ACTION:
                return;
            case AssistiveUtils.A_HOME:
            case AssistiveUtils.A_RECENT:
            case AssistiveUtils.A_BACK:
            case AssistiveUtils.A_NOTIFICATION:
            case AssistiveUtils.A_LOCK:
            case AssistiveUtils.A_CONTROL:
            case AssistiveUtils.A_DIALOG_RESET:
                actionWithService(this.context, action);
                return;
            case AssistiveUtils.A_FLASH_LIGHT:
                this.context.flashlight();
                return;
            case AssistiveUtils.A_SCREENSHOT:
                this.context.screenshot();
                return;
            case AssistiveUtils.A_MENU:
                addAssistive();
                return;
            case AssistiveUtils.A_CAMERA:
                ActionUtils.openCameraDefault(this.context);
                return;
            default:
                return;
        }
    }

    /**
     * Maps action codes to AccessibilityService global actions; the notification and control
     * center actions both open the notification shade.
     */
    public static void actionWithService(ServiceControl control, int action) {
        // Static, so it needs only a ServiceControl and no manager; codes with no global action
        // reach default and are ignored.
        switch (action) {
            case AssistiveUtils.A_HOME:
                control.performGlobalAction(AccessibilityService.GLOBAL_ACTION_HOME);
                return;
            case AssistiveUtils.A_RECENT:
                control.performGlobalAction(AccessibilityService.GLOBAL_ACTION_RECENTS);
                return;
            case AssistiveUtils.A_BACK:
                control.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
                return;
            case AssistiveUtils.A_NOTIFICATION:
            case AssistiveUtils.A_CONTROL:
                control.performGlobalAction(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS);
                return;
            case AssistiveUtils.A_LOCK:
                control.performGlobalAction(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN);
                return;
            case AssistiveUtils.A_DIALOG_RESET:
                control.performGlobalAction(AccessibilityService.GLOBAL_ACTION_POWER_DIALOG);
                return;
            default:
                return;
        }
    }

    /**
     * Opens the menu from the button's current window position, passing pTouch.x, pTouch.y and the
     * button width to showView; a call while the menu is open does nothing.
     */
    public void addAssistive() {
        if (!this.addAssis) {
            this.addAssis = true;
            try {
                this.manager.addView(this.viewAssistiveTouch, this.pHome);
                this.viewAssistiveTouch.showView(this.pTouch.x, this.pTouch.y, this.vStart.getWidth(), this.vStart);
            } catch (Exception e) {
                this.addAssis = false;
            }
        }
    }

    /**
     * After the attempt, vStart is told the outcome: true if attached, false if addView threw.
     */
    public void addStartAssistive() {
        if (!this.addStart) {
            this.addStart = true;
            try {
                this.manager.addView(this.vStart, this.pTouch);
            } catch (Exception e) {
                this.addStart = false;
            }
            this.vStart.setAddView(this.addStart);
        }
    }

    /**
     * True only in the display's natural rotation; 90, 180 and 270 degrees all give false.
     */
    public boolean getOrScreen() {
        return this.manager.getDefaultDisplay().getRotation() == Surface.ROTATION_0;
    }

    public ViewAssistiveTouch getViewAssistiveTouch() {
        return this.viewAssistiveTouch;
    }

    public ViewStartAssis getViewStart() {
        return this.vStart;
    }

    @Override
    public void onClick() {
        actionAssisClick(MyShare.getSingleTap(this.context));
    }

    /**
     * Each remove does nothing when its flag shows the view is not attached.
     */
    public void onDestroy() {
        removeStartAssistive();
        removeAssistive();
    }

    @Override
    public void onDoubleClick() {
        actionAssisClick(MyShare.getDoubleTap(this.context));
    }

    @Override
    public void onLongClick() {
        actionAssisClick(MyShare.getLongPress(this.context));
    }

    public void removeAssistive() {
        if (this.addAssis) {
            this.addAssis = false;
            try {
                this.manager.removeView(this.viewAssistiveTouch);
            } catch (Exception e) {
                this.addAssis = true;
            }
        }
    }

    /**
     * Mirrors addStartAssistive and likewise reports the final flag to vStart.
     */
    public void removeStartAssistive() {
        if (this.addStart) {
            this.addStart = false;
            try {
                this.manager.removeView(this.vStart);
            } catch (Exception e) {
                this.addStart = true;
            }
            this.vStart.setAddView(this.addStart);
        }
    }

    /**
     * After a display change the button is repositioned, and an open menu is closed while the
     * button fades back to full opacity over 230 ms.
     */
    public void screenChange() {
        if (this.addStart) {
            this.vStart.initLocation(true);
        }
        if (this.addAssis) {
            removeAssistive();
            this.vStart.animate().alpha(1.0f).setDuration(230).start();
        }
        // pHome takes the real display size, including system decorations, so the next
        // addAssistive covers the rotated screen; e.g. a 1080x2340 portrait display gives
        // 2340x1080 after rotation.
        Point point = new Point();
        this.manager.getDefaultDisplay().getRealSize(point);
        this.pHome.width = point.x;
        this.pHome.height = point.y;
    }
}
