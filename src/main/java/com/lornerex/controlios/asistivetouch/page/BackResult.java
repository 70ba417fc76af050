/*
 * Callback with the single method onBack, for a back event.
 */
package com.lornerex.controlios.asistivetouch.page;

public interface BackResult {
    void onBack();
}
