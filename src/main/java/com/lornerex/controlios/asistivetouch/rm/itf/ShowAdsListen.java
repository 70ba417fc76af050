/*
 * Callback for the stages of showing an ad, from a missing ad through to its close.
 */
package com.lornerex.controlios.asistivetouch.rm.itf;

public interface ShowAdsListen {
    void onClickAds();

    void onAdsIsNull();

    void onShowed();

    void onShowError();

    void onCloseAds();
}
