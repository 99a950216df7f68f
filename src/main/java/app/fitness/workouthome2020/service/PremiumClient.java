/*
 * Wraps a Google Play BillingClient to report and sell premium and remove-ads items for one
 * activity. The constructor builds the client and connects. Once setup succeeds, owned purchases
 * are looked up, each status is pushed to the PremiumClientListener, and product details for four
 * SKU ids are fetched asynchronously into mSkuDetailsMap. makePurchase launches the store flow
 * from that map, and onPurchasesUpdated acknowledges new purchases or reports ones already
 * acknowledged. Purchases are told apart by substrings of their SKU, and the status checks consume
 * unacknowledged, non-pending matches rather than acknowledging them.
 */
package app.fitness.workouthome2020.service;

import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.fitness.workouthome2020.R;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PremiumClient implements PurchasesUpdatedListener,
        BillingClientStateListener {

    /**
     * Used for billing calls, string resource lookups and toasts, and as the activity the purchase
     * flow is launched from.
     */
    private AppCompatActivity activity;
    private BillingClient billingClient;
    /**
     * Only matters when setup fails: if set, both statuses are then reported false; otherwise
     * nothing is reported. On a successful setup both branches do the same work.
     */
    private boolean isCheckLicense;
    private PremiumClientListener premiumClientListener;
    /**
     * Maps SKU id to details, filled by the asynchronous queries in querySkuDetails; it stays
     * empty until they answer, and makePurchase does nothing meanwhile.
     */
    private Map<String, SkuDetails> mSkuDetailsMap = new HashMap<>();

    public PremiumClient(AppCompatActivity activity, PremiumClientListener premiumClientListener, boolean isCheckLicense) {
        this.activity = activity;
        this.premiumClientListener = premiumClientListener;
        this.isCheckLicense = isCheckLicense;
        setupBillingClient();
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // A null result counts as a failed setup.
        if (billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (isCheckLicense) {
                boolean hasPurchasePremium = checkHasPurchaseAcknowledgedPremium();
                premiumClientListener.acknowledgedPurchasePremium(hasPurchasePremium);

                boolean hasPurchaseRemoveAd = checkHasPurchaseAcknowledgedRemoveAd();
                premiumClientListener.acknowledgedPurchaseRemoveAd(hasPurchaseRemoveAd);

                querySkuDetails();
            } else {
                // Premium status is reported first, then remove-ads, then the detail queries
                // start.
                boolean hasPurchasePremium = checkHasPurchaseAcknowledgedPremium();
                premiumClientListener.acknowledgedPurchasePremium(hasPurchasePremium);

                boolean hasPurchaseRemoveAd = checkHasPurchaseAcknowledgedRemoveAd();
                premiumClientListener.acknowledgedPurchaseRemoveAd(hasPurchaseRemoveAd);

                querySkuDetails();
            }
        } else {
            // On failure, remove-ads is reported before premium, and only when isCheckLicense is
            // set.
            if (isCheckLicense) {
                premiumClientListener.acknowledgedPurchaseRemoveAd(false);

                premiumClientListener.acknowledgedPurchasePremium(false);
            }
        }
    }

    @Override
    public void onBillingServiceDisconnected() {

    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult == null) {
            return;
        }

        int responseCode = billingResult.getResponseCode();

        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                if (purchases != null) {
                    for (Purchase purchase : purchases) {
                        // A new purchase is acknowledged first; the listener hears of it from the
                        // acknowledge callback, not here.
                        if (!purchase.isAcknowledged()) {
                            acknowledgeNonConsumablePurchasesAsync(purchase);
                        } else {
                            // Matching is by substring, so a SKU containing both strings reports
                            // both statuses.
                            if (purchase.getSku().contains("premium")) {
                                premiumClientListener.acknowledgedPurchasePremium(true);
                            }
                            if (purchase.getSku().contains("hazard.remove.ads")) {
                                premiumClientListener.acknowledgedPurchaseRemoveAd(true);
                            }
                        }
                    }
                }
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                Log.e("HAHA", "Canceled");
                break;
            // Already owned: the toast reads unsuccessful-ITEM_ALREADY_OWNED, and then both
            // statuses are re-read from the purchase cache, as on setup.
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                Toast.makeText(activity, (new PremiumException("Update", responseCode).getMessage()), Toast.LENGTH_SHORT).show();
                boolean hasPurchasePremium = checkHasPurchaseAcknowledgedPremium();
                premiumClientListener.acknowledgedPurchasePremium(hasPurchasePremium);

                boolean hasPurchaseRemoveAd = checkHasPurchaseAcknowledgedRemoveAd();
                premiumClientListener.acknowledgedPurchaseRemoveAd(hasPurchaseRemoveAd);
                break;
            default:
                // Any other code only shows a toast; for example, 2 gives
                // unsuccessful-SERVICE_UNAVAILABLE.
                Toast.makeText(activity, (new PremiumException("Update", responseCode).getMessage()), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    public void setupBillingClient() {
        // Pending purchases are allowed, so purchases can arrive in the PENDING state, which the
        // status checks leave alone.
        billingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        // Setup finishes asynchronously in onBillingSetupFinished, and work that needs the
        // connection starts from there.
        startConnection();
    }

    public boolean isReady() {
        // False until setup finishes, and again once the connection ends.
        return billingClient.isReady();
    }

    private void startConnection() {
        billingClient.startConnection(this);
    }

    /**
     * Scans cached in-app purchases for a SKU containing the remove-ads string resource and
     * returns true at the first acknowledged one. Any unacknowledged, non-pending match met on the
     * way is consumed, which clears that ownership with Play. A non-OK query or no acknowledged
     * match returns false.
     */
    private boolean checkHasPurchaseAcknowledgedRemoveAd() {
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            List<Purchase> responseList = purchasesResult.getPurchasesList();
            if (responseList != null) {
                for (Purchase purchase : responseList) {
                    if (purchase.getSku().contains(activity.getString(R.string.txt_id_remove_ads))) {
                        if (purchase.isAcknowledged()) {
                            return true;
                        } else {
                            if (purchase.getPurchaseState() != Purchase.PurchaseState.PENDING) {
                                Log.d("HAHA", "11111111111111111111");
                                handleConsumablePurchasesAsync(Collections.singletonList(purchase));
                            }

                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Runs the same scan as for remove-ads but on the substring premium, over in-app purchases
     * first and subscriptions second. The first acknowledged match in either list returns true.
     * Called from setup and from the already-owned case.
     */
    boolean checkHasPurchaseAcknowledgedPremium() {
        Purchase.PurchasesResult inappPurchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (inappPurchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            List<Purchase> responseList = inappPurchasesResult.getPurchasesList();
            if (responseList != null) {
                for (Purchase purchase : responseList) {
                    if (purchase.getSku().contains("premium")) {
                        if (purchase.isAcknowledged()) {
                            return true;
                        } else {
                            if (purchase.getPurchaseState() != Purchase.PurchaseState.PENDING) {
                                Log.d("HAHA", "22222222222222222222222");
                                handleConsumablePurchasesAsync(Collections.singletonList(purchase));
                            }
                        }
                    }
                }
            }
        }

        // Reached only when no acknowledged in-app premium purchase was found.
        inappPurchasesResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
        if (inappPurchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            List<Purchase> responseList = inappPurchasesResult.getPurchasesList();
            if (responseList != null) {
                for (Purchase purchase : responseList) {
                    if (purchase.getSku().contains("premium")) {
                        if (purchase.isAcknowledged()) {
                            return true;
                        } else {
                            if (purchase.getPurchaseState() != Purchase.PurchaseState.PENDING) {
                                Log.d("HAHA", "3333333333333333333333");
                                handleConsumablePurchasesAsync(Collections.singletonList(purchase));
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Consumes each purchase by its token asynchronously. Results are only logged; the listener is
     * not told.
     */
    private void handleConsumablePurchasesAsync(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

            ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d("HAHA", "Consumed the old purchase that hasn't already been acknowledged");
                } else {
                    Log.d("HAHA", "Error consume the old purchase that hasn't already been acknowledged -> " + billingResult.getResponseCode());
                }
            };
            billingClient.consumeAsync(consumeParams, listener);
        }
    }

    /**
     * Acknowledges one purchase. On OK, the callback shows a toast and reports premium and/or
     * remove-ads using the same substrings as onPurchasesUpdated; on any other result it logs the
     * response code.
     */
    private void acknowledgeNonConsumablePurchasesAsync(Purchase pr) {
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(pr.getPurchaseToken())
                        .build();
        AcknowledgePurchaseResponseListener listener = billingResult -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (pr.getSku().contains("premium")) {
                    Toast.makeText(activity, "Join Premium member successfully!!!", Toast.LENGTH_SHORT).show();
                    premiumClientListener.acknowledgedPurchasePremium(true);
                }
                if (pr.getSku().contains("hazard.remove.ads")) {
                    Toast.makeText(activity, "Remove ads successfully!!!", Toast.LENGTH_SHORT).show();
                    premiumClientListener.acknowledgedPurchaseRemoveAd(true);
                }

            } else {
                Log.e("HAHA", "acknowledgeNonConsumablePurchasesAsync " + billingResult.getResponseCode());
            }
        };

        billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
    }

    private void querySkuDetails() {
        // Requests details for four SKU ids taken from string resources. The same list is sent
        // once as in-app products and once as subscriptions, and whichever query answers for an id
        // fills its entry.
        List<String> skuList = new ArrayList<>();
        skuList.add(activity.getString(R.string.txt_id_premium_monthly));
        skuList.add(activity.getString(R.string.txt_id_premium_yearly));
        skuList.add(activity.getString(R.string.txt_id_premium_left_time));
        skuList.add(activity.getString(R.string.txt_id_remove_ads));
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
                (billingResult, skuDetailsList) -> {
                    if (billingResult != null) {
                        int responseCode = billingResult.getResponseCode();

                        if (responseCode == BillingClient.BillingResponseCode.OK) {
                            if (skuDetailsList != null) {
                                for (SkuDetails skuDetails : skuDetailsList) {
                                    // Entries are keyed by SKU, and failed or empty responses add
                                    // nothing.
                                    mSkuDetailsMap.put(skuDetails.getSku(), skuDetails);
                                }
                            }
                        }
                    }
                });

        // The shared builder is switched to SUBS only after the in-app params were built and sent.
        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
        billingClient.querySkuDetailsAsync(params.build(),
                (billingResult, skuDetailsList) -> {
                    if (billingResult != null) {
                        int responseCode = billingResult.getResponseCode();

                        if (responseCode == BillingClient.BillingResponseCode.OK) {
                            if (skuDetailsList != null) {
                                for (SkuDetails skuDetails : skuDetailsList) {
                                    mSkuDetailsMap.put(skuDetails.getSku(), skuDetails);
                                }
                            }
                        }
                    }
                });
    }

    public void makePurchase(String inAppSKU) {
        // Only SKUs that a details query has already returned can be bought; for any other id the
        // call returns with no feedback.
        SkuDetails skuDetails = mSkuDetailsMap.get(inAppSKU);
        if (skuDetails != null) {
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .build();
            // The outcome arrives later in onPurchasesUpdated.
            billingClient.launchBillingFlow(activity, billingFlowParams);
        }
    }

    public void stop() {
        // Ends the connection only when it is ready; after that, setupBillingClient is needed to
        // build and connect a new client.
        if (billingClient.isReady()) {
            billingClient.endConnection();
        }
    }

    /**
     * Receives status reports; within one session each method can be called several times, with
     * true or false.
     */
    public interface PremiumClientListener {
        void acknowledgedPurchasePremium(boolean hasPurchasePremium);

        void acknowledgedPurchaseRemoveAd(boolean hasPurchaseRemoveAd);
    }

    /**
     * A plain message holder, not a Throwable; nothing throws it.
     */
    private class PremiumException {
        private String action;
        private int responseCode;

        PremiumException(String action, int responseCode) {
            this.action = action;
            this.responseCode = responseCode;
        }

        public String getMessage() {
            // Only the response code shapes the message; for example, 7 gives
            // unsuccessful-ITEM_ALREADY_OWNED.
            return "unsuccessful-" + billingCodeName(this.responseCode);
        }

        private String billingCodeName(int billingCode) {
            switch (billingCode) {
                case -2:
                    return "FEATURE_NOT_SUPPORTED";
                case -1:
                    return "SERVICE_DISCONNECTED";
                case 0:
                    return "OK";
                case 1:
                    return "USER_CANCELED";
                case 2:
                    return "SERVICE_UNAVAILABLE";
                case 3:
                    return "BILLING_UNAVAILABLE";
                case 4:
                    return "ITEM_UNAVAILABLE";
                case 5:
                    return "DEVELOPER_ERROR";
                case 6:
                    return "ERROR";
                case 7:
                    return "ITEM_ALREADY_OWNED";
                case 8:
                    return "ITEM_NOT_OWNED";
            }
            // Codes outside -2 to 8 fall through to this text; for example, 12 gives
            // unsuccessful-Not Know??.
            return "Not Know??";
        }
    }
}
