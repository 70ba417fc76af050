/*
 * Callback for an ad load, which ends either loaded or in error.
 */
package com.lornerex.controlios.asistivetouch.rm.itf;

public interface LoadAdsListen {
    void onLoaded();

    void onLoadError();
}
