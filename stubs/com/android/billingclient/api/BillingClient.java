// Stand-in for Google Play Billing Library 3.x (com.android.billingclient:billing), not served in a
// version this code compiles against. It answers unpaid: it owns no purchase unless a test adds
// one with addTestPurchase; it lists, acknowledges and consumes the ones it holds, and reports
// every purchase flow as BILLING_UNAVAILABLE. Callbacks arrive on the main thread, as with the
// real library.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /**
     * This stub defines only five of the library's response codes.
     */
    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    /** Purchases held by every client, by SKU type. */
    private static final Map<String, List<Purchase>> mPurchases = new HashMap<>();

    private final PurchasesUpdatedListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mReady;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    /** Test hook: makes every client hold this purchase of the given SKU type. */
    public static void addTestPurchase(String skuType, Purchase purchase) {
        purchasesOf(skuType).add(purchase);
    }

    /** Test hook: drops every purchase held. */
    public static void clearTestPurchases() {
        mPurchases.clear();
    }

    private static List<Purchase> purchasesOf(String skuType) {
        if (!mPurchases.containsKey(skuType)) {
            mPurchases.put(skuType, new ArrayList<Purchase>());
        }
        return mPurchases.get(skuType);
    }

    private static Purchase findPurchase(String purchaseToken) {
        for (List<Purchase> purchases : mPurchases.values()) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseToken().equals(purchaseToken)) {
                    return purchase;
                }
            }
        }
        return null;
    }

    /**
     * The context goes unused in this stub, while the real library binds its client to it.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return mReady;
    }

    public void startConnection(final BillingClientStateListener listener) {
        mHandler.post(() -> {
            mReady = true;
            listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
        });
    }

    public void endConnection() {
        mReady = false;
    }

    /**
     * Answers OK even before startConnection has finished, whereas the real client answers
     * SERVICE_DISCONNECTED when it is not ready.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK),
                new ArrayList<>(purchasesOf(skuType)));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params,
                                     final SkuDetailsResponseListener listener) {
        final List<SkuDetails> skuDetailsList = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            skuDetailsList.add(new SkuDetails(sku));
        }
        mHandler.post(() -> listener.onSkuDetailsResponse(
                new BillingResult(BillingResponseCode.OK), skuDetailsList));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final BillingResult result = new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE);
        mHandler.post(() -> mListener.onPurchasesUpdated(result, null));
        return result;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    final AcknowledgePurchaseResponseListener listener) {
        Purchase purchase = findPurchase(params.getPurchaseToken());
        if (purchase != null) {
            purchase.mAcknowledged = true;
        }
        final BillingResult result = new BillingResult(purchase != null
                ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
        mHandler.post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        Purchase purchase = findPurchase(params.getPurchaseToken());
        for (List<Purchase> purchases : mPurchases.values()) {
            purchases.remove(purchase);
        }
        final BillingResult result = new BillingResult(purchase != null
                ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
        mHandler.post(() -> listener.onConsumeResponse(result, params.getPurchaseToken()));
    }

    public static class Builder {
        private PurchasesUpdatedListener mListener;

        /**
         * This method does nothing here, and build checks nothing; the real builder throws unless
         * pending purchases were enabled and a listener was set.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }
}
