// Stand-in for Google Play Billing Library 3.x (com.android.billingclient:billing), not served in a
// version this code compiles against. A purchase a test hands to BillingClient.addTestPurchase.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {

    public @interface PurchaseState {
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final String mSku;
    private final String mPurchaseToken;
    private final int mPurchaseState;
    boolean mAcknowledged;

    /**
     * Built from its fields in this stub; the real class is built from the purchase's JSON and
     * signature.
     */
    public Purchase(String sku, String purchaseToken, int purchaseState, boolean acknowledged) {
        mSku = sku;
        mPurchaseToken = purchaseToken;
        mPurchaseState = purchaseState;
        mAcknowledged = acknowledged;
    }

    public String getSku() {
        return mSku;
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }

    public boolean isAcknowledged() {
        return mAcknowledged;
    }

    public static class PurchasesResult {
        private final BillingResult mBillingResult;
        private final List<Purchase> mPurchasesList;

        PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            mBillingResult = billingResult;
            mPurchasesList = purchasesList;
        }

        public int getResponseCode() {
            return mBillingResult.getResponseCode();
        }

        public List<Purchase> getPurchasesList() {
            return mPurchasesList;
        }
    }
}
