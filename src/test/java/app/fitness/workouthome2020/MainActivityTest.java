/*
 * Robolectric tests of the home screen. They start MainActivity, read rows of the rc_plan list,
 * click rows and menu items, and check which activity or fragment each one opens and what the MyDB
 * store records. Each test ends with Singletons.reset, so the statics holding the database and
 * helpers don't carry one test's state into the next. The helpers below start the activity, drain
 * the main looper and read rows through MyWorkoutTest.row.
 */
package app.fitness.workouthome2020;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.fitness.workouthome2020.activity.GuideWorkout;
import app.fitness.workouthome2020.activity.MyWorkoutActivity;
import app.fitness.workouthome2020.activity.MyWorkoutTest;
import app.fitness.workouthome2020.activity.PremiumActivity;
import app.fitness.workouthome2020.activity.PreviewActivity;
import app.fitness.workouthome2020.activity.WeekActivity;
import app.fitness.workouthome2020.fragment.BMIFragment;
import app.fitness.workouthome2020.fragment.DietFragment;
import app.fitness.workouthome2020.fragment.HistoryFragment;
import app.fitness.workouthome2020.fragment.PlanFragment;
import app.fitness.workouthome2020.fragment.ReminderFragment;
import app.fitness.workouthome2020.model.CategoryObject;
import app.fitness.workouthome2020.utils.MyDB;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the home plan list from all_category.json, the menu, the stored language. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The application context: the MyDB instances built here and the activity started by
     * Robolectric both run on this application.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Runs after every test, whether it passed or failed, so the next test starts from fresh
        // statics.
        Singletons.reset(ctx);
    }

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper runs the work the activity posted during setup, so the list rows
        // are bound before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View row(MainActivity activity, int position) {
        return MyWorkoutTest.row((RecyclerView) activity.findViewById(R.id.rc_plan), position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int levelRes(View row) {
        // getCreatedFromResId gives the drawable resource the ImageView was set from, so the level
        // icon is compared by resource id and not by pixels.
        return shadowOf(((ImageView) row.findViewById(R.id.img_level)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void homeListsCategoriesAndOpensPlans() {
        MyDB myDB = new MyDB(ctx);
        // Seeds plan 1 before the activity starts. With 3 of its 8 days done, the week row shows a
        // progress bar of max 8 and the text 5 days left, since 8 - 3 = 5.
        myDB.setPlanProgress(1, 3);
        Calendar c = Calendar.getInstance();
        // Calendar months are zero-based, so the constant MARCH is what makes the row read
        // 05/March/2025.
        c.set(2025, Calendar.MARCH, 5, 10, 0);
        myDB.setLastWorkout(1, String.valueOf(c.getTimeInMillis()));

        MainActivity activity = start();
        assertEquals(1, myDB.openCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.my_view_ads).getVisibility());
        // Six items: the header row at 0, the week plan at 1 and four day plans at 2 to 5, which
        // are the rows read below.
        assertEquals(6, ((RecyclerView) activity.findViewById(R.id.rc_plan)).getAdapter().getItemCount());
        assertEquals("Workout plans", text(row(activity, 0), R.id.txt_title_plan));

        View week = row(activity, 1);
        assertEquals("Full Body Challenge", text(week, R.id.txt_plan_name));
        assertEquals("5 days left", text(week, R.id.txt_plan_progress));
        assertEquals("Last workout: 05/March/2025", text(week, R.id.txt_last));
        assertEquals(8, ((ProgressBar) week.findViewById(R.id.plan_progressBar)).getMax());
        assertEquals(View.VISIBLE, week.findViewById(R.id.img_new).getVisibility());

        // Rows 2 to 5 are the day plans, and Arms uses the advanced icon as well. A plan with no
        // stored last workout shows an empty last-workout text.
        String[] titles = {"Abs Beginner", "Chest Intermediate", "Legs Advanced", "Arms"};
        int[] levels = {R.drawable.img_beginner, R.drawable.img_intermediate, R.drawable.img_advanced, R.drawable.img_advanced};
        for (int i = 0; i < 4; i++) {
            View day = row(activity, i + 2);
            assertEquals(titles[i], text(day, R.id.txt_plan_name));
            assertEquals(levels[i], levelRes(day));
            assertEquals("", text(day, R.id.txt_last));
        }

        // Clicking the week row opens WeekActivity with the full_body.json plan and makes 1 the
        // current plan id.
        week.findViewById(R.id.container).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeekActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("full_body.json", ((CategoryObject) intent.getParcelableExtra("PLAN")).plan);
        assertEquals(1, myDB.getCurrentId());

        // A day row opens PreviewActivity instead; position 3 is the chest plan, and its id 3
        // becomes the current id.
        row(activity, 3).findViewById(R.id.container).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("chest.json", ((CategoryObject) intent.getParcelableExtra("PLAN")).plan);
        assertEquals(3, myDB.getCurrentId());
    }

    @Test
    public void menuOpensEveryScreen() {
        MainActivity activity = start();
        // The fragment items are selected in turn. The last one, mn_plan, brings PlanFragment back
        // after the others have replaced it in R.id.content.
        int[] fragmentItems = {R.id.mn_history, R.id.mn_bmi, R.id.mn_reminder, R.id.mn_diet, R.id.mn_plan};
        Class<?>[] fragments = {HistoryFragment.class, BMIFragment.class, ReminderFragment.class,
                DietFragment.class, PlanFragment.class};
        for (int i = 0; i < fragmentItems.length; i++) {
            assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(fragmentItems[i])));
            // A fragment commit runs later on the main looper, so the looper is idled before
            // findFragmentById can see the new fragment.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(fragments[i], activity.getSupportFragmentManager().findFragmentById(R.id.content).getClass());
            if (fragmentItems[i] == R.id.mn_bmi) {
                assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("BMI_FRAGMENT"));
                assertEquals("BMI", activity.getTitle().toString());
            }
        }

        // These items start an activity and don't swap a fragment. Each getNextStartedActivity
        // call takes the one intent the item just sent.
        int[] activityItems = {R.id.mn_my_workout, R.id.mn_guide, R.id.mn_premium};
        Class<?>[] activities = {MyWorkoutActivity.class, GuideWorkout.class, PremiumActivity.class};
        for (int i = 0; i < activityItems.length; i++) {
            activity.onOptionsItemSelected(new RoboMenuItem(activityItems[i]));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(activities[i].getName(), intent.getComponent().getClassName());
            if (i == 0) {
                // MyWorkoutActivity puts its ids into the extras bundle it was given.
                assertNotNull(intent.getExtras());
            }
        }
    }

    @Test
    public void crossPromotionInstallStoresItsStatusAndOpensTheStore() {
        // Kept as a controller so the activity can later be taken through stop and restart and
        // come back to the front.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        View banner = activity.findViewById(R.id.my_view_ads);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.findViewById(R.id.btn_my_ads_install).performClick();
        // The install click stores false as the status of ad 1 and opens the store page for the
        // app's package.
        assertEquals(false, new MyDB(ctx).getStatusAdsId(1));
        assertEquals("market://details?id=com.example.placeholder",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // After the activity has stopped and returned to the front, the stored status hides the
        // banner.
        controller.pause().stop().restart().start().resume();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void storedFrenchGivesFrenchConfiguration() {
        // commit writes the value at once, before the activity attaches its base context. fr_FR is
        // longer than two characters, so only fr is kept.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("ST_LANGUAGE", "fr_FR").commit();
        MainActivity activity = start();
        assertEquals("fr", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
