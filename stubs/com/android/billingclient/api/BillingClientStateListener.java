// Stand-in for Google Play Billing Library 3.x (com.android.billingclient:billing), not served in a
// version this code compiles against. Told when a connection is set up or lost.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
