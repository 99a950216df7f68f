/*
 * Stores workouts in workout.db, opens History from the home screen's menu and checks the month
 * heading, its duration and calorie totals, the list with the newest session first and the
 * calendar's marked days. Going to the previous month reloads all of these for that month.
 * Separately, filter keeps one calendar month across a year change, LoadHistory must not let the
 * day of month push the month forward, and calories above 2000 come back scaled down.
 */
package app.fitness.workouthome2020.fragment;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.fitness.workouthome2020.Singletons;
import app.fitness.workouthome2020.MainActivity;
import app.fitness.workouthome2020.R;
import app.fitness.workouthome2020.model.Exercise;
import app.fitness.workouthome2020.model.HistoryWorkoutObject;
import app.fitness.workouthome2020.model.Workout;
import app.fitness.workouthome2020.utils.Database;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** History from the home screen's menu, its month window and the stored calories. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        Singletons.reset(ctx);
    }

    /**
     * The single exercise spans the whole session, so the session's duration is exactly the given
     * seconds.
     */
    private static Workout workout(Calendar start, int seconds, int calories) {
        HistoryWorkoutObject h = new HistoryWorkoutObject();
        h.type = 2;
        h.namePlan = "Abs";
        h.start = start.getTimeInMillis();
        h.end = h.start + seconds * 1000L;
        h.calories = calories;
        h.exercises.add(new Exercise(h.start, h.end, 0));
        return new Workout(h);
    }

    /**
     * Hour 10 keeps the time away from midnight; days 5, 6 and 15 exist in every month.
     */
    private static Calendar day(int monthsBack, int day) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -monthsBack);
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, 10);
        return c;
    }

    /**
     * The list loads in the background, so this idles the main looper every 20 ms, for at most 250
     * rounds or 5 s, until the loading spinner is GONE.
     */
    private static void awaitList(View root) throws InterruptedException {
        View loading = root.findViewById(R.id.prg_loading);
        for (int i = 0; i < 250 && loading.getVisibility() != View.GONE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void listsThisMonthMarksDaysAndListsThePreviousMonth() throws Exception {
        Database db = Database.newInstance(ctx, "workout.db");
        db.addWorkoutHistory(workout(day(0, 5), 90, 100));
        db.addWorkoutHistory(workout(day(0, 6), 3725, 50));
        db.addWorkoutHistory(workout(day(1, 15), 45, 30));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.mn_history);
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.findViewById(R.id.rc_history).getRootView();
        awaitList(root);

        SimpleDateFormat month = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
        assertEquals(month.format(day(0, 1).getTime()), text(root, R.id.txt_month));
        // 90 s + 3725 s = 3815 s = 63 min 35 s; the minutes are not split into hours. 100 + 50
        // kcal gives 150.
        assertEquals("63:35", text(root, R.id.txt_duration));
        assertEquals("150 kcal", text(root, R.id.txt_calories));
        RecyclerView rc = root.findViewById(R.id.rc_history);
        // The session from the previous month is left out of this month's list.
        assertEquals(2, rc.getAdapter().getItemCount());
        // Without a measure and layout no view holders are bound and
        // findViewHolderForAdapterPosition returns null.
        rc.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rc.layout(0, 0, 1080, 2000);
        // Position 0 is the session on the 6th: 3725 s = 62:05 and 50 kcal.
        View newest = rc.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Abs 62:05 50 kcal", text(newest, R.id.txt_plan_name) + " "
                + text(newest, R.id.txt_duration) + " " + text(newest, R.id.txt_calories));

        MaterialCalendarView calendar = root.findViewById(R.id.calendarView);
        // Reads the calendar's private decorator list; the first one marks days that hold a
        // workout.
        List<DayViewDecorator> decorators = ReflectionHelpers.getField(calendar, "dayViewDecorators");
        Calendar c = day(0, 5);
        assertTrue(decorators.get(0).shouldDecorate(CalendarDay.from(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 5)));
        assertFalse(decorators.get(0).shouldDecorate(CalendarDay.from(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 7)));

        // Moving back one month starts a new load, so the test waits for the spinner again; 45 s
        // shows as 00:45.
        calendar.goToPrevious();
        awaitList(root);
        assertEquals(month.format(day(1, 1).getTime()), text(root, R.id.txt_month));
        assertEquals("00:45", text(root, R.id.txt_duration));
        assertEquals("30 kcal", text(root, R.id.txt_calories));
        assertEquals(1, rc.getAdapter().getItemCount());
    }

    /**
     * Calendar months count from 0, and the milliseconds are set because set(year, month, day, h,
     * m, s) leaves them at the current time.
     */
    private static Calendar at(int year, int month, int day, int h, int m, int s, int ms) {
        Calendar c = Calendar.getInstance();
        c.set(year, month, day, h, m, s);
        c.set(Calendar.MILLISECOND, ms);
        return c;
    }

    private static List<String> dates(List<Workout> list) {
        List<String> dates = new ArrayList<>();
        for (Workout w : list) dates.add(w.date);
        return dates;
    }

    @Test
    public void filterKeepsOneMonthDecemberIntoJanuary() {
        // Month 10 is November, so the four sessions sit on the last and first millisecond around
        // both month ends.
        Workout lastOfNovember = workout(at(2025, 10, 30, 23, 59, 59, 999), 60, 10);
        Workout firstOfDecember = workout(at(2025, 11, 1, 0, 0, 0, 0), 60, 10);
        Workout lastOfDecember = workout(at(2025, 11, 31, 23, 59, 59, 999), 60, 10);
        Workout firstOfJanuary = workout(at(2026, 0, 1, 0, 0, 0, 0), 60, 10);
        HistoryFragment fragment = new HistoryFragment();
        fragment.mListWorkout = Arrays.asList(lastOfNovember, firstOfDecember, lastOfDecember, firstOfJanuary);

        // December 2025 keeps only its own two sessions, dropping the last millisecond of November
        // and the first of January.
        assertEquals(dates(Arrays.asList(firstOfDecember, lastOfDecember)), dates(fragment.filter(11, 2025)));
        assertEquals(dates(Arrays.asList(firstOfJanuary)), dates(fragment.filter(0, 2026)));

        // Shown on the 31st, February's heading stays in February.
        HistoryFragment.LoadHistory task = fragment.new LoadHistory();
        // A lenient Calendar on January 31 turned to February would give February 31, which is
        // March 3 in 2025.
        task.calendar.set(2025, Calendar.JANUARY, 31);
        task.doInBackground(Calendar.FEBRUARY, 2025);
        assertEquals(Calendar.FEBRUARY, task.calendar.get(Calendar.MONTH));
    }

    @Test
    public void storedCaloriesAbove2000AreScaledDown() {
        Database db = Database.newInstance(ctx, "workout.db");
        // The first session's 150000 reads back as 150, while 2000 is at the limit and stays as
        // stored; rows come back in date order.
        db.addWorkoutHistory(workout(day(0, 1), 60, 150000));
        db.addWorkoutHistory(workout(day(0, 2), 60, 2000));
        List<Workout> read = db.getWorkoutHistory();
        assertEquals(150, read.get(0).calories);
        assertEquals(2000, read.get(1).calories);
    }
}
