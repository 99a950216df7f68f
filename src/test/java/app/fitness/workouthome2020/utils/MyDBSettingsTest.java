/*
 * Checks three MyDB rules: the rest time is the REST_TIME preference plus one, premium status
 * overrides the show-ads flag, and diet progress counts done days from 0 to 30 until reset.
 * MyDB.myDB is set to null after each test.
 */
package app.fitness.workouthome2020.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** MyDB's rest time, premium and diet rules. */
@RunWith(RobolectricTestRunner.class)
public class MyDBSettingsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final MyDB myDB = new MyDB(ctx);

    @After
    public void tearDown() {
        MyDB.myDB = null;
    }

    @Test
    public void restTimeIsTheSettingPlusOne() {
        // With no REST_TIME stored the result is 21, so the default setting is 20.
        assertEquals(21, myDB.getRestTime());
        // The setting is stored as a string in the default preferences and parsed; commit writes
        // it synchronously before the read.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("REST_TIME", "30").commit();
        assertEquals(31, myDB.getRestTime());
    }

    @Test
    public void premiumTurnsAdsOff() {
        myDB.setPremiumMember(true);
        myDB.setShowAds(true);
        assertFalse(myDB.isShowAds());
        myDB.setPremiumMember(false);
        // Leaving premium brings back the flag set while premium, so setShowAds stored it.
        assertEquals(true, myDB.isShowAds());
        myDB.setPremiumMember(true);
        myDB.setPremiumMember(false);
        // Here premium was set after showAds, and the flag stays false after leaving premium, so
        // setPremiumMember(true) clears it.
        assertFalse(myDB.isShowAds());
    }

    @Test
    public void dietProgressCountsDaysZeroToThirtyAndResets() {
        myDB.setDietDone(0, true);
        myDB.setDietDone(1, true);
        myDB.setDietDone(30, true);
        myDB.setDietDone(31, true);
        // Day 31 lies outside 0 to 30 and is not counted: four days are set, and progress is 3.
        assertEquals(3, myDB.getProgressDiet());
        myDB.resetDietProgress();
        assertEquals(0, myDB.getProgressDiet());
        assertFalse(myDB.isDietDone(30));
    }
}
