/*
 * Callback with two outcomes for the caller to implement: onAction and onCancel.
 */
package com.lornerex.controlios.asistivetouch.dialog;

public interface DialogResult {
    void onAction();

    void onCancel();
}
