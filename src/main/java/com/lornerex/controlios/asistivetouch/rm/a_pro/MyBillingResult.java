/*
 * Callback for purchase outcomes: no connection, cancelled, processing or done.
 */
package com.lornerex.controlios.asistivetouch.rm.a_pro;

public interface MyBillingResult {
    void onNotConnect();

    void onPurchasesCancel();

    void onPurchasesProcessing();

    void onPurchasesDone();
}
