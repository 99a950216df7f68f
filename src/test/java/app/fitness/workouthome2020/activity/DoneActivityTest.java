/*
 * Drives DoneActivity under Robolectric the way it is opened at the end of a day, then checks what
 * it shows and where its buttons lead. Each test first writes settings through MyDB, because the
 * rating prompt, the reminder chooser and the Google Fit sync must find them when the activity is
 * built. The activity is then built with start(), and its dialogs are found by fragment tag.
 * tearDown passes the shared application context to Singletons.reset after every test.
 */
package app.fitness.workouthome2020.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Switch;

import app.fitness.workouthome2020.MainActivity;
import app.fitness.workouthome2020.Singletons;
import app.fitness.workouthome2020.R;
import app.fitness.workouthome2020.model.CategoryObject;
import app.fitness.workouthome2020.model.DayPlanObject;
import app.fitness.workouthome2020.model.Exercise;
import app.fitness.workouthome2020.model.HistoryWorkoutObject;
import app.fitness.workouthome2020.model.ReminderItem;
import app.fitness.workouthome2020.utils.Database;
import app.fitness.workouthome2020.utils.MyDB;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.fitness.SessionsClient;
import com.google.android.gms.fitness.request.SessionInsertRequest;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The done screen: home and again, the BMI card, the rating prompt. */
@RunWith(RobolectricTestRunner.class)
public class DoneActivityTest {
    /**
     * One application context serves as the store MyDB writes to and as the base of every intent
     * built here.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        Singletons.reset(ctx);
    }

    /** The extras WorkoutActivity sends at the end of a day: DAY, PLAN and HISTORY. */
    private DoneActivity start() {
        // Every media clip reports a 1000 ms duration and no preparation delay, so any sound the
        // screen plays during setup has a fixed, short length.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        DayPlanObject day = new DayPlanObject();
        day.nameDay = "Day 3";
        HistoryWorkoutObject history = new HistoryWorkoutObject();
        // The history spans 100 s, from 1,000,000 to 1,100,000 ms, with one 90 s exercise and no
        // pause; the Google Fit test checks that this start time reaches the inserted session.
        history.start = 1_000_000;
        history.end = 1_100_000;
        history.exercises.add(new Exercise(1_000_000, 1_090_000, 0));
        Intent intent = new Intent(ctx, DoneActivity.class).putExtra("DAY", day)
                .putExtra("PLAN", new CategoryObject()).putExtra("HISTORY", history);
        // setup() runs create, start, post-create and resume, so fragments added in those steps
        // can be found as soon as it returns.
        return Robolectric.buildActivity(DoneActivity.class, intent).setup().get();
    }

    @Test
    public void homeAgainBmiCardAndRateOpensTheStore() {
        MyDB myDB = new MyDB(ctx);
        // Both settings are written before start() so they are in place while the activity is
        // created.
        myDB.setShowRate(true);
        myDB.increaseOpenCount();                              // the first open shows the prompt
        DoneActivity done = start();
        assertNotNull(done.getSupportFragmentManager().findFragmentByTag("BMI_FRAGMENT"));

        DialogFragment rating = (DialogFragment) done.getSupportFragmentManager().findFragmentByTag("rate");
        rating.getView().findViewById(R.id.btn_rate).performClick();
        assertTrue(myDB.isRated());
        Intent store = shadowOf(done).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + ctx.getPackageName(), store.getDataString());

        done.findViewById(R.id.btn_home).performClick();
        // Home starts MainActivity and also finishes the done screen.
        assertEquals(MainActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
        assertTrue(done.isFinishing());

        DoneActivity again = start();
        assertNull(again.getSupportFragmentManager().findFragmentByTag("rate"));   // rated: no prompt
        // The again button is checked only for finishing the screen.
        again.findViewById(R.id.btn_workout_again).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void laterClosesTheRatingPrompt() {
        MyDB myDB = new MyDB(ctx);
        myDB.setShowRate(true);
        myDB.increaseOpenCount();
        DoneActivity done = start();
        DialogFragment rating = (DialogFragment) done.getSupportFragmentManager().findFragmentByTag("rate");
        rating.getView().findViewById(R.id.btn_later).performClick();
        // Dismissing a dialog fragment is committed later on the main looper, so the looper is
        // idled before the fragment lookup.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(done.getSupportFragmentManager().findFragmentByTag("rate"));
        // Later closes the prompt but leaves the rated flag false.
        assertEquals(false, myDB.isRated());
    }

    @Test
    public void firstDoneOffersTheDailyReminderAndStoresTheChosenHours() {
        // Nothing sets a reminder before this first done screen, so it adds the SelectReminder
        // dialog.
        DoneActivity done = start();
        DialogFragment choice = (DialogFragment) done.getSupportFragmentManager().findFragmentByTag("SelectReminder");
        RecyclerView times = choice.getView().findViewById(R.id.rc_select_rm);
        // Robolectric draws nothing, so the list is measured and laid out by hand; until then no
        // view holder exists for position 0.
        times.measure(0, 0);
        times.layout(0, 0, 1000, 5000);
        times.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb_select_rm).performClick();
        choice.getView().findViewById(R.id.txt_ok_select).performClick();

        List<ReminderItem> reminders = Database.newInstance(ctx, "workout.db").getReminder();
        assertEquals(2, reminders.size());                     // the chosen hour and the default one
        for (ReminderItem item : reminders) {
            // Every stored row carries the repeat mask 127 (binary 1111111) and is active.
            assertEquals(127, item.repeat);
            assertEquals(1, item.active);
        }
        assertTrue(new MyDB(ctx).isSetReminder());
        // Once isSetReminder is true, a later done screen offers no chooser.
        assertNull(start().getSupportFragmentManager().findFragmentByTag("SelectReminder"));
    }

    @Test
    public void googleFitSwitchAsksPermissionThenInsertsTheSession() {
        DoneActivity done = start();
        Switch fit = done.findViewById(R.id.sw_google_fit);
        // Checking the switch starts a sign-in activity for result rather than turning sync on
        // directly.
        fit.setChecked(true);
        assertFalse(fit.isChecked());                          // off until the permission is given
        Intent signIn = shadowOf(done).getNextStartedActivityForResult().intent;
        // Returning RESULT_OK for that same intent finishes the permission step: the switch turns
        // on, sync is stored, and the session is inserted.
        shadowOf(done).receiveResult(signIn, Activity.RESULT_OK, null);

        assertTrue(fit.isChecked());
        assertTrue(new MyDB(ctx).isSyncGoogleFit());
        // The first inserted request carries the history's start of 1,000,000 ms and one data
        // point, matching the one exercise set up in start().
        SessionInsertRequest request = SessionsClient.mInsertedRequests.get(0);
        assertEquals(1_000_000, request.getSession().getStartTime(TimeUnit.MILLISECONDS));
        assertEquals(1, request.getDataSets().get(0).getDataPoints().size());
        // The inserted-request list is static, so it is emptied before the next test.
        SessionsClient.mInsertedRequests.clear();
    }
}
