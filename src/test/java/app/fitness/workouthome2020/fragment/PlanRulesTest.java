/*
 * Stores sessions just inside and outside the current Monday-to-Sunday week plus one on a fixed
 * date, opens the home screen and checks the week's session count, active time, calories and the
 * calendar mark on the fixed date. It also reads the exercise list for a language without its own
 * file, and compares the category list from JsonHelper with the category asset file.
 * Singletons.reset runs after each test.
 */
package app.fitness.workouthome2020.fragment;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import app.fitness.workouthome2020.Singletons;
import app.fitness.workouthome2020.MainActivity;
import app.fitness.workouthome2020.R;
import app.fitness.workouthome2020.model.CategoryObject;
import app.fitness.workouthome2020.model.Exercise;
import app.fitness.workouthome2020.model.ExerciseObject;
import app.fitness.workouthome2020.model.HistoryWorkoutObject;
import app.fitness.workouthome2020.model.Workout;
import app.fitness.workouthome2020.utils.Database;
import app.fitness.workouthome2020.utils.JsonHelper;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's week totals and calendar marks, and the category and exercise assets. */
@RunWith(RobolectricTestRunner.class)
public class PlanRulesTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        Singletons.reset(ctx);
    }

    /** Stores a session of 65 active seconds starting at the given time. */
    private void addSession(Calendar c, int calories) {
        HistoryWorkoutObject h = new HistoryWorkoutObject();
        h.start = c.getTimeInMillis();
        // The session lasts 70 s but its exercise only 65 s, and the week's time counts the 65.
        h.end = h.start + 70000;
        h.calories = calories;
        h.exercises.add(new Exercise(h.start, h.start + 65000, 0));
        Database.newInstance(ctx, "workout.db").addWorkoutHistory(new Workout(h));
    }

    private static Calendar thisMonday(int daysAfter, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so (day + 5) % 7 is the days since
        // Monday: Monday 2 gives 0, Sunday 1 gives 6.
        c.add(Calendar.DATE, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7) + daysAfter);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        return c;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void weekTotalsCountMondayToSundayAndCalendarMarksTheSessionDay() {
        // Monday 00:30 and Sunday 23:00 fall in this week, while the Sunday before and the Monday
        // after do not: 2 sessions, 2 × 65 s = 00:02:10 and 10 + 20 = 30 calories.
        addSession(thisMonday(0, 0, 30), 10);
        addSession(thisMonday(6, 23, 0), 20);
        addSession(thisMonday(-1, 23, 0), 100);
        addSession(thisMonday(7, 0, 30), 200);
        Calendar march5 = Calendar.getInstance();
        march5.set(2025, Calendar.MARCH, 5, 12, 0);
        addSession(march5, 400);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", text(activity, R.id.txt_workout_n));
        assertEquals("00:02:10", text(activity, R.id.txt_minute));
        assertEquals("30", text(activity, R.id.txt_calories));

        // Reads the home calendar's private decorator list; the first decorator marks days with a
        // session.
        List<DayViewDecorator> decorators = ReflectionHelpers.getField(activity.findViewById(R.id.plan_canlendar), "dayViewDecorators");
        // material-calendarview 1.4.3 counts months from 0
        assertTrue(decorators.get(0).shouldDecorate(CalendarDay.from(2025, Calendar.MARCH, 5)));
        // The same day in the next month carries no session, so it is not marked.
        assertFalse(decorators.get(0).shouldDecorate(CalendarDay.from(2025, Calendar.APRIL, 5)));
    }

    @Test
    public void assetsReadByJsonHelper() throws Exception {
        // German has no exercise file of its own: the English one is read.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("ST_LANGUAGE", "de_DE").commit();
        List<ExerciseObject> exercises = JsonHelper.newInstance(ctx).getAllExercise();
        // The English file is read here, with 102 exercises and Jumping Jacks first.
        assertEquals(102, exercises.size());
        assertEquals("Jumping Jacks", exercises.get(0).name);

        // The delimiter \A matches only the start of input, so next() returns the whole asset file
        // as one string.
        JSONArray json = new JSONArray(new Scanner(ctx.getAssets().open("all_category.json")).useDelimiter("\\A").next());
        List<CategoryObject> categories = JsonHelper.newInstance(ctx).getAllCategory();
        assertEquals(json.length(), categories.size());
        for (int i = 0; i < json.length(); i++) {
            JSONObject row = json.getJSONObject(i);
            // Rows of type 0 hold just two keys, one of them name.
            if (row.getInt("type") == 0) {
                assertEquals(2, row.length());
                assertTrue(row.has("name"));
            }
        }
    }
}
