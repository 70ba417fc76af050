/*
 * Holds a CameraManager and a remembered torch state; both public switches go through setTorch,
 * which picks the first camera reporting a flash and sets its torch. isOn reports only what this
 * object last set successfully, so a torch changed elsewhere is not reflected.
 */
package com.lornerex.controlios.asistivetouch.utils;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

/**
 * Torch on and off through CameraManager, using the first camera that has a flash unit.
 */
public class FlashlightProvider {
    private final CameraManager cameraManager;
    /**
     * Starts false whatever the hardware is doing, and only setTorch changes it.
     */
    private boolean isOn;

    public FlashlightProvider(Context context) {
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    public boolean isOn() {
        return isOn;
    }

    public void turnFlashlightOn() {
        setTorch(true);
    }

    public void turnFlashlightOff() {
        setTorch(false);
    }

    /**
     * The state changes only when the torch call went through; a busy or missing camera leaves it.
     */
    private void setTorch(boolean on) {
        try {
            // Cameras are listed again on every call and the first with a flash wins, so a device
            // without a flash unit changes nothing.
            for (String id : cameraManager.getCameraIdList()) {
                Boolean flash = cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                // Boolean.TRUE.equals treats an absent characteristic as no flash instead of
                // failing on unboxing a null.
                if (Boolean.TRUE.equals(flash)) {
                    cameraManager.setTorchMode(id, on);
                    isOn = on;
                    return;
                }
            }
        } catch (Exception ignored) {
        }
    }
}
