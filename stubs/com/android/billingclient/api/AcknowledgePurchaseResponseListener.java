// Stand-in for Google Play Billing Library 3.x (com.android.billingclient:billing), not served in a
// version this code compiles against. Told the result of an acknowledgement.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
