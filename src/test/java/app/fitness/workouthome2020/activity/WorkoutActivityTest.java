/*
 * Runs WorkoutActivity with time advanced by hand on the main looper, checking the cycle of Rest
 * and Ready fragments, the hand-off to DoneActivity or MainActivity, and what is stored in
 * workout.db and MyDB. start() builds the intent from a category in the bundled JSON, by default
 * the category at index 2 cut to its first two exercises, and the fragments are then found by tag.
 * Some tests call the activity's callbacks and set its fields directly to get exact times. The
 * last test checks the duration and calorie math of the history and day models without an
 * activity.
 */
package app.fitness.workouthome2020.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.fitness.workouthome2020.Singletons;
import app.fitness.workouthome2020.MainActivity;
import app.fitness.workouthome2020.R;
import app.fitness.workouthome2020.model.CategoryObject;
import app.fitness.workouthome2020.model.DayPlanObject;
import app.fitness.workouthome2020.model.Exercise;
import app.fitness.workouthome2020.model.ExerciseObject;
import app.fitness.workouthome2020.model.HistoryWorkoutObject;
import app.fitness.workouthome2020.model.Workout;
import app.fitness.workouthome2020.model.WorkoutObject;
import app.fitness.workouthome2020.utils.Database;
import app.fitness.workouthome2020.utils.JsonHelper;
import app.fitness.workouthome2020.utils.MyDB;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The workout session: Rest, Ready, ... to DoneActivity, the quit dialog, and its rules. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutActivityTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Timers fire only when the test advances this looper, so each idleFor stands for time passing
     * in the workout.
     */
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());

    @Before
    public void setUp() {
        // Clips last 10 minutes here: each time a looping ShadowMediaPlayer wraps around it schedules
        // its next events twice, so the looping music and videos would flood the looper.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
    }

    @After
    public void tearDown() {
        Singletons.reset(ctx);
    }

    /** The abs day plan (category id 2, type 2) cut to its first two exercises: a 30 s plank, then crunches. */
    private WorkoutActivity start(int planId, DayPlanObject day) {
        JsonHelper json = new JsonHelper(ctx);
        // The given id replaces the category's own id; the tests show it decides where progress is
        // stored (id 2) and whether push-ups are scaled (id 11).
        CategoryObject plan = json.getAllCategory().get(2);
        plan.id = planId;
        // A null day loads the category's editable day plan and keeps its first two exercises,
        // copied into a new ArrayList because subList is only a view of the full list.
        if (day == null) {
            day = json.parseDayPlan(json.getOneDayPlanEdit(plan.plan));
            day.workoutObjectList = new ArrayList<>(day.workoutObjectList.subList(0, 2));
        }
        Intent intent = new Intent(ctx, WorkoutActivity.class).putExtra("DAY", day).putExtra("PLAN", plan);
        return Robolectric.buildActivity(WorkoutActivity.class, intent).setup().get();
    }

    private static Fragment shown(WorkoutActivity a, String tag) {
        return a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Asserts that exactly one row is stored, that its duration is the span in whole seconds, and
     * that its date is the start as text; for example, start 1,000,000 and end 1,100,000 give 100
     * and "1000000".
     */
    private static HistoryWorkoutObject onlyStored(Context ctx) {
        List<Workout> rows = Database.newInstance(ctx, "workout.db").getWorkoutHistory();
        assertEquals(1, rows.size());
        HistoryWorkoutObject stored = rows.get(0).getHistoryWorkoutObject();
        assertEquals((stored.end - stored.start) / 1000, rows.get(0).duration);
        assertEquals(String.valueOf(stored.start), rows.get(0).date);
        return stored;
    }

    @Test
    public void dayPlanRunsRestReadyRestReadyToDoneAndIsStored() {
        WorkoutActivity activity = start(2, null);
        assertEquals("Plank", text(shown(activity, "Rest").getView(), R.id.txt_my_workout_name));
        looper.idleFor(Duration.ofSeconds(22));               // rest of 21 s
        assertTrue(shown(activity, "Ready").isAdded());
        looper.idleFor(Duration.ofSeconds(31));               // the 30 s plank counts down
        assertEquals("Crunches", text(shown(activity, "Rest").getView(), R.id.txt_my_workout_name));
        looper.idleFor(Duration.ofSeconds(22));
        // The crunches step is ended with the done button rather than by waiting.
        shown(activity, "Ready").getView().findViewById(R.id.img_done_exercise).performClick();
        looper.idle();

        // Finishing the last exercise starts DoneActivity, finishes the workout, stores one
        // history row holding both exercises, and raises the plan's progress to 1.
        Intent done = shadowOf(activity).getNextStartedActivity();
        assertEquals(DoneActivity.class.getName(), done.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        HistoryWorkoutObject stored = onlyStored(ctx);
        assertEquals(2, stored.exercises.size());
        assertEquals("Abs Beginner", stored.namePlan);
        MyDB myDB = new MyDB(ctx);
        assertEquals(1, myDB.getPlanProgress(2));
        assertFalse(myDB.getLastWorkout(2).isEmpty());

        HistoryWorkoutObject history = done.getParcelableExtra("HISTORY");
        // DoneActivity is built from the intent WorkoutActivity sent, and its counts are compared
        // with the history carried in that intent.
        DoneActivity doneActivity = Robolectric.buildActivity(DoneActivity.class, done).setup().get();
        android.view.View root = doneActivity.findViewById(android.R.id.content);
        assertEquals("2", text(root, R.id.txt_exercise_count));
        // Calories are shown with one decimal, and the time as minutes and seconds with the
        // minutes padded to two places; for example, 95 s gives " 1:35".
        assertEquals(String.format("%.1f", (float) history.calories), text(root, R.id.txt_kcal_count));
        int seconds = history.getWorkoutTime();
        assertEquals(String.format("%2d:%02d", seconds / 60, seconds % 60), text(root, R.id.txt_time_count));
        assertEquals("Abs Completed", text(root, R.id.txt_completed));
    }

    @Test
    public void repsTypedInTheDemoReachTheNextExercise() {
        WorkoutActivity activity = start(2, null);
        looper.idleFor(Duration.ofSeconds(22));
        // The detail button on Ready opens the DEMO dialog fragment; its root view holds the
        // navigation buttons and the reps field.
        shown(activity, "Ready").getView().findViewById(R.id.img_detail).performClick();
        looper.idle();
        android.view.View demo = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DEMO")).getDialog()
                .findViewById(R.id.edt_reps).getRootView();
        demo.findViewById(R.id.img_next).performClick();      // the crunches
        EditText reps = demo.findViewById(R.id.edt_reps);
        // An 11-digit value, larger than any int, is refused with a toast, and then 25 is accepted
        // with the same IME action.
        reps.setText("99999999999");
        reps.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Invalid Reps", ShadowToast.getTextOfLatestToast());
        reps.setText("25");
        reps.onEditorAction(EditorInfo.IME_ACTION_DONE);
        demo.findViewById(R.id.img_close).performClick();
        looper.idle();
        shown(activity, "Ready").getView().findViewById(R.id.img_done_exercise).performClick();
        looper.idle();
        // The edited reps of the crunches show as x25 on the next Rest screen.
        assertEquals("x25", text(shown(activity, "Rest").getView(), R.id.txt_exercise_count).trim());
    }

    @Test
    public void quittingMidWayStoresThePartialSessionAndGoesHome() {
        WorkoutActivity activity = start(2, null);
        looper.idleFor(Duration.ofSeconds(32));               // rest, then 10 s into the plank
        // Back shows the quit dialog; quitting goes to MainActivity and stores the session so far,
        // here only the plank.
        activity.findViewById(R.id.img_back_activity).performClick();
        Dialog quit = ShadowDialog.getLatestDialog();
        assertTrue(quit.isShowing());
        quit.findViewById(R.id.btn_quit).performClick();
        looper.idle();

        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        HistoryWorkoutObject stored = onlyStored(ctx);
        assertEquals(1, stored.exercises.size());
        assertTrue(stored.end >= stored.start && stored.start > 0);
    }

    /** Category 11 scales push-ups by the push-up level; calories come from the workout time and weight; a pause over 10,000,000 ms is dropped. */
    @Test
    public void pushUpsScaledCaloriesFromTimeAndWeightImplausiblePauseDropped() {
        // Push-up level and weight are set before start() so the activity finds them when it
        // builds the day.
        MyDB myDB = new MyDB(ctx);
        myDB.setPushUpLevel(15);
        myDB.setCurrentWeight(80);
        List<ExerciseObject> all = new JsonHelper(ctx).getAllExercise();
        DayPlanObject day = new DayPlanObject();
        day.nameDay = "Day 1";
        day.workoutObjectList.add(new WorkoutObject(20, all.get(1)));   // Push-Ups (push 1)
        day.workoutObjectList.add(new WorkoutObject(20, all.get(2)));   // Squats
        WorkoutActivity activity = start(11, day);
        // In category 11, push-ups at 20 reps become 30 with level 15, while squats stay at 20.
        assertEquals(30, activity.mDayPlanObject.workoutObjectList.get(0).exerciseTime);
        assertEquals(20, activity.mDayPlanObject.workoutObjectList.get(1).exerciseTime);
        assertEquals("x30", text(shown(activity, "Rest").getView(), R.id.txt_exercise_count).trim());

        // The callbacks are called directly instead of waiting for the timers; moving
        // startExercise back 1,800,000 ms makes the exercise last half an hour.
        activity.onFinishRest();
        activity.startExercise -= 1_800_000;                   // half an hour of exercise
        // 10,000,001 ms is just over the 10,000,000 ms limit, so the pause is logged as 0.
        activity.pauseTime = 10_000_001;
        activity.onFinishReady();
        // 0.5 × 465 × 80 / 65 is 286.15, which is kept as 286.
        Exercise logged = activity.mHistoryWorkoutObject.exercises.get(0);
        assertEquals(0, logged.pause);
        assertEquals(286, activity.mHistoryWorkoutObject.calories);   // 0.5 h * 465 * 80 / 65
    }

    @Test
    public void workoutTimeCountsImplausiblePausesAs30sAndDayCalories() {
        HistoryWorkoutObject history = new HistoryWorkoutObject();
        history.exercises.add(new Exercise(0, 90_000, 10_000));          // 80 s
        history.exercises.add(new Exercise(0, 7_200_000, 3_600_000));    // an hour's pause: 30 s
        history.exercises.add(new Exercise(0, 20_000, 20_000));          // pause as long as the exercise: 30 s
        // The three exercises count 80, 30 and 30 s, which makes 140 in all.
        assertEquals(140, history.getWorkoutTime());

        ExerciseObject light = new ExerciseObject();
        light.cal = 50;
        ExerciseObject heavy = new ExerciseObject();
        heavy.cal = 100;
        DayPlanObject day = new DayPlanObject();
        day.workoutObjectList.add(new WorkoutObject(20, light));
        day.workoutObjectList.add(new WorkoutObject(10, heavy));
        // 2.0 matches 20 × 50 + 10 × 100 = 2000, divided by 1000.
        assertEquals(2.0f, day.toCalories(), 0.0001f);
    }
}
