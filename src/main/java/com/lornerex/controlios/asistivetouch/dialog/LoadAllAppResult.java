/*
 * Callback with the single method onLoadDone, called when a load has finished.
 */
package com.lornerex.controlios.asistivetouch.dialog;

public interface LoadAllAppResult {
    void onLoadDone();
}
