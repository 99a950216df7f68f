/*
 * Robolectric tests that ad views follow the MyDB flags. With premium on, or with ads switched
 * off, banners stay GONE and the interstitial gets no ad unit id. With ads on but no ad loaded,
 * back finishes the activity at once.
 */
package app.fitness.workouthome2020.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.fitness.workouthome2020.R;
import app.fitness.workouthome2020.utils.JsonHelper;
import app.fitness.workouthome2020.utils.MyDB;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Banners and interstitials only while ads are on; with no ad loaded nothing waits for one. */
@RunWith(RobolectricTestRunner.class)
public class AdsGatingTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Clears the static helper and database handle, so the premium and ads flags set here
        // don't reach other tests.
        JsonHelper.mHelper = null;
        MyDB.myDB = null;
    }

    private MealDetailActivity meal() {
        // Opens the first diet entry as day 1, which are the extras MealDetailActivity is given.
        Intent intent = new Intent(ctx, MealDetailActivity.class)
                .putExtra("MEAL", JsonHelper.newInstance(ctx).getListDiet().get(0)).putExtra("DAY", 1);
        return Robolectric.buildActivity(MealDetailActivity.class, intent).setup().get();
    }

    @Test
    public void adsOffKeepBannersGoneAndLoadNothing() {
        new MyDB(ctx).setPremiumMember(true);
        MealDetailActivity meal = meal();
        assertEquals(View.GONE, meal.findViewById(R.id.adView).getVisibility());
        // A null ad unit id shows the interstitial was never set up.
        assertNull(meal.mInterstitialAd.getAdUnitId());

        new MyDB(ctx).setPremiumMember(false);
        // Premium is turned off first, so the guide's hidden banner comes from the ads flag alone.
        new MyDB(ctx).setShowAds(false);
        GuideWorkout guide = Robolectric.buildActivity(GuideWorkout.class).setup().get();
        assertEquals(View.GONE, guide.findViewById(R.id.adView).getVisibility());
        assertNull(guide.mInterstitialAd.getAdUnitId());
    }

    @Test
    public void adsOnWithNoAdLoadedBackGoesStraightOn() {
        MealDetailActivity meal = meal();
        assertNotNull(meal.mInterstitialAd.getAdUnitId());
        assertFalse(meal.mInterstitialAd.isLoaded());
        // With nothing loaded, back finishes at once and flagAds stays false, so nothing waits for
        // a later ad.
        meal.onBackPressed();
        assertTrue(meal.isFinishing());
        assertFalse(meal.flagAds);
    }
}
