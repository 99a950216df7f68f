/*
 * Checks how PremiumActivity and PremiumClient turn billing answers into the premium and ads flags
 * in MyDB and into listener reports. Purchases are added to BillingClient's static test list
 * before the activity or client queries it, and billing results are passed to the client's
 * callbacks directly. client() builds a PremiumClient on a new PremiumActivity, idles the looper
 * so its setup finishes, and clears the reports that setup made, so each test sees only the
 * reports from its own call. tearDown clears the added purchases and calls Singletons.reset.
 */
package app.fitness.workouthome2020.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.fitness.workouthome2020.Singletons;
import app.fitness.workouthome2020.MainActivity;
import app.fitness.workouthome2020.R;
import app.fitness.workouthome2020.service.PremiumClient;
import app.fitness.workouthome2020.utils.MyDB;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** PremiumActivity and PremiumClient over the billing stand-in, which answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Each listener callback appends "premium <flag>" or "removeAd <flag>" here, in call order.
     */
    private final List<String> reports = new ArrayList<>();

    @After
    public void tearDown() {
        BillingClient.clearTestPurchases();
        Singletons.reset(ctx);
    }

    /**
     * Runs the billing callbacks that were posted to the main looper.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A purchased monthly premium product, named by its string resource, with a fixed token and
     * the given acknowledged flag.
     */
    private Purchase premium(boolean acknowledged) {
        return new Purchase(ctx.getString(R.string.txt_id_premium_monthly), "token", Purchase.PurchaseState.PURCHASED, acknowledged);
    }

    /** A PremiumClient checking the license, its reports recorded, after its setup. */
    private PremiumClient client() {
        PremiumClient client = new PremiumClient(Robolectric.buildActivity(PremiumActivity.class).setup().get(),
                new PremiumClient.PremiumClientListener() {
                    @Override
                    public void acknowledgedPurchasePremium(boolean has) {
                        reports.add("premium " + has);
                    }

                    @Override
                    public void acknowledgedPurchaseRemoveAd(boolean has) {
                        reports.add("removeAd " + has);
                    }
                }, true);
        idle();
        // Setup reports are dropped so each test checks only the reports of the call it makes.
        reports.clear();
        return client;
    }

    @Test
    public void premiumFromMenuAnswersUnpaid() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The menu item is selected through onOptionsItemSelected with a RoboMenuItem, and the
        // intent this starts is used to build PremiumActivity.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.mn_premium));
        Intent intent = shadowOf(main).getNextStartedActivity();
        PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class, intent).setup().get();
        idle();
        MyDB myDB = new MyDB(premium);
        // With no purchase added, the user is not premium, ads stay on, and the button shows
        // img_day_none.
        assertFalse(myDB.isPremiumMember());
        assertTrue(myDB.isShowAds());
        assertEquals(R.drawable.img_day_none, shadowOf(premium.fabPremium.getDrawable()).getCreatedFromResId());

        // Choosing monthly fails with BILLING_UNAVAILABLE, which appears in a toast, and the
        // member flag stays off.
        premium.findViewById(R.id.ln_premium_monthly).performClick();
        idle();
        assertEquals("unsuccessful-BILLING_UNAVAILABLE", ShadowToast.getTextOfLatestToast());
        assertFalse(myDB.isPremiumMember());
    }

    @Test
    public void ownAcknowledgedPurchaseMakesPremium() {
        // An acknowledged in-app purchase added before the activity starts is found during setup,
        // which makes the user premium and turns ads off.
        BillingClient.addTestPurchase(BillingClient.SkuType.INAPP, premium(true));
        PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        idle();
        MyDB myDB = new MyDB(premium);
        assertTrue(myDB.isPremiumMember());
        assertFalse(myDB.isShowAds());
    }

    @Test
    public void unacknowledgedPurchaseIsAcknowledgedThenReported() {
        PremiumClient client = client();
        Purchase purchase = premium(false);
        BillingClient.addTestPurchase(BillingClient.SkuType.SUBS, purchase);
        // OK with an unacknowledged purchase leads to an acknowledge call. The report comes only
        // when that callback runs on the looper, so the list is still empty before idling.
        client.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK), Collections.singletonList(purchase));
        assertEquals(Collections.emptyList(), reports);
        idle();
        assertTrue(purchase.isAcknowledged());
        assertEquals(Collections.singletonList("premium true"), reports);
    }

    @Test
    public void itemAlreadyOwnedReadsPurchasesAgain() {
        PremiumClient client = client();
        BillingClient.addTestPurchase(BillingClient.SkuType.SUBS, premium(true));
        // ITEM_ALREADY_OWNED with a null list makes the client read purchases again: the added
        // subscription gives premium true, and with no remove-ad purchase it reports removeAd
        // false.
        client.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED), null);
        assertEquals(java.util.Arrays.asList("premium true", "removeAd false"), reports);
    }

    @Test
    public void failedSetupReportsNotPremium() {
        PremiumClient client = client();
        BillingClient.addTestPurchase(BillingClient.SkuType.INAPP, premium(true));
        // A failed setup reports both flags false, removeAd first, even though an acknowledged
        // in-app premium purchase exists.
        client.onBillingSetupFinished(new BillingResult(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE));
        assertEquals(java.util.Arrays.asList("removeAd false", "premium false"), reports);
    }
}
