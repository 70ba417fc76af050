// Stand-in for the ads module's store billing client. No store is reached, so a purchase answers
// onNotConnect, unless a test has called setTestPurchaseDone(true). It never stores the pay flag:
// the caller's onPurchasesDone does.
package com.lornerex.controlios.asistivetouch.rm.a_pro;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MyBilling {

    // Told whenever the purchase state may have changed, so the caller can refresh its views.
    public interface PayResult {
        void onPayChanged();
    }

    private static boolean testPurchaseDone;
    private final PayResult payResult;

    /**
     * Test-only: makes makePurchase answer onPurchasesDone, as a store would after a purchase.
     */
    public static void setTestPurchaseDone(boolean done) {
        testPurchaseDone = done;
    }

    public MyBilling(Activity activity, PayResult payResult) {
        this.payResult = payResult;
        // A real client reports once its past purchases are restored, after connecting.
        new Handler(Looper.getMainLooper()).post(payResult::onPayChanged);
    }

    public void makePurchase(String sku, MyBillingResult myBillingResult) {
        if (testPurchaseDone) {
            myBillingResult.onPurchasesDone();
            payResult.onPayChanged();
        } else {
            myBillingResult.onNotConnect();
        }
    }

    public void onDestroy() {
    }
}
