/*
 * Follows the user's own workouts from the home menu through creation, day editing, saving,
 * listing and training, checking both the screens and what is stored in my_workout.db.
 * openMyWorkouts goes through MainActivity's menu so the list screen is built from the intent the
 * app itself sends. create fills in and confirms the new-workout dialog, and row lays out a
 * RecyclerView so that a chosen adapter position has a view. Each later screen is built from the
 * intent the one before it started, so the tests follow the app's own hand-offs. tearDown closes
 * the database instance and calls Singletons.reset.
 */
package app.fitness.workouthome2020.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.fitness.workouthome2020.Singletons;
import app.fitness.workouthome2020.MainActivity;
import app.fitness.workouthome2020.R;
import app.fitness.workouthome2020.model.DayPlanObject;
import app.fitness.workouthome2020.model.ExerciseObject;
import app.fitness.workouthome2020.model.PlanObject;
import app.fitness.workouthome2020.utils.DatabaseMW;
import app.fitness.workouthome2020.utils.JsonHelper;
import app.fitness.workouthome2020.utils.MyDB;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My workouts from the home menu: create, edit days, save, list, train, refuse, delete. */
@RunWith(RobolectricTestRunner.class)
public class MyWorkoutTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        DatabaseMW.newInstance(ctx, "my_workout.db").close();
        Singletons.reset(ctx);
    }

    /**
     * Public and static so SelectExerciseTest can reuse it. It idles the main looper so pending
     * adapter updates apply, then measures the list at exactly 1080 by 8000 px and lays it out,
     * which creates the holder for the position. A position past the item count, or below the
     * laid-out height, has no holder and fails with a NullPointerException.
     */
    public static View row(RecyclerView rc, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        rc.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rc.layout(0, 0, 1080, 8000);
        return rc.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads the text of the TextView with that id under the given row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private ActivityController<MyWorkoutActivity> openMyWorkouts() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking the menu item only records the started intent, which is then used to build
        // MyWorkoutActivity.
        shadowOf(main).clickMenuItem(R.id.mn_my_workout);
        return Robolectric.buildActivity(MyWorkoutActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    private static void create(MyWorkoutActivity my, String name, int days) {
        my.findViewById(R.id.img_add_new_workout).performClick();
        // The add button shows an AlertDialog, and the latest dialog is that one.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_my_workout_name)).setText(name);
        ((NumberPicker) dialog.findViewById(R.id.npk_reps_number)).setValue(days);
        // Confirming posts work to the main looper, so the looper is idled before the caller
        // inspects the list or the next started activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void createEditSaveAndTrain() {
        MyDB myDB = new MyDB(ctx);
        myDB.setPlanProgress(1, 2);                           // two days of Full Body done
        ActivityController<MyWorkoutActivity> controller = openMyWorkouts();
        MyWorkoutActivity my = controller.get();
        create(my, "Legs", 3);
        Intent edit = shadowOf(my).getNextStartedActivity();
        // Creating a custom workout leaves the progress of plan 1 at 2.
        assertEquals(2, myDB.getPlanProgress(1));
        assertEquals(CustomMyWorkoutActivity.class.getName(), edit.getComponent().getClassName());
        CustomMyWorkoutActivity custom = Robolectric.buildActivity(CustomMyWorkoutActivity.class, edit).setup().get();
        RecyclerView rc = (RecyclerView) custom.findViewById(R.id.rc_custom_workout);
        // Default plan, all days expanded: day 1 with 8 exercises, day 2 with actions 43 and 46, day 3 empty.
        assertEquals(3 + 8 + 2, rc.getAdapter().getItemCount());
        // Positions count headers and exercises together: day 1 header at 0, its 8 exercises at 1
        // to 8, day 2 header at 9, its two exercises at 10 and 11, day 3 header at 12.
        assertEquals("Day 2", text(row(rc, 9), R.id.txt_day));
        assertEquals("Day 3", text(row(rc, 12), R.id.txt_day));

        // Add on the day 2 header opens SelectExerciseActivity; its result is then delivered with
        // ACTIONS {5}, as if exercise 5 had been picked.
        row(rc, 9).findViewById(R.id.img_add).performClick();
        Intent select = shadowOf(custom).getNextStartedActivity();
        assertEquals(SelectExerciseActivity.class.getName(), select.getComponent().getClassName());
        shadowOf(custom).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("ACTIONS", new int[]{5}));
        List<ExerciseObject> all = JsonHelper.newInstance(ctx).getAllExercise();
        ExerciseObject added = all.get(5);
        // The picked exercise is added at the end of day 2 at position 12, which moves the day 3
        // header to 13.
        assertEquals(added.name, text(row(rc, 12), R.id.txt_my_workout_name));
        // The row shows "Reps: " followed by the exercise's default time and its unit.
        assertEquals("Reps: " + added.time + added.unit, text(row(rc, 12), R.id.txt_exercise_time));

        // Tapping position 10 (action 43) opens an edit dialog; the reps field is the first child
        // of the dialog's custom container.
        row(rc, 10).findViewById(R.id.container).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("20");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Reps: 20" + all.get(43).unit, text(row(rc, 10), R.id.txt_exercise_time));
        // Deleting position 11 removes action 46, leaving day 2 with action 43 at 20 reps and then
        // exercise 5.
        row(rc, 11).findViewById(R.id.img_delete).performClick();
        // Save stores the plan and finishes the editor.
        custom.findViewById(R.id.btn_save).performClick();
        assertTrue(custom.isFinishing());

        int id = edit.getIntExtra("CUSTOM_ID", -1);
        // The stored plan is read back through DatabaseMW and parsed by JsonHelper into one
        // PlanObject per day.
        List<PlanObject> days = JsonHelper.newInstance(ctx).parsePlanObjects(DatabaseMW.newInstance(ctx, "my_workout.db").getMyWorkoutPlan(id));
        assertEquals(3, days.size());
        assertEquals(8, days.get(0).mActionList.size());
        assertEquals(2, days.get(1).mActionList.size());
        assertEquals(43, days.get(1).mActionList.get(0).actionId);
        assertEquals(20, days.get(1).mActionList.get(0).time);
        assertEquals(5, days.get(1).mActionList.get(1).actionId);
        assertEquals(0, days.get(2).mActionList.size());

        // Back in the list, which reloads on resume.
        controller.pause().resume();
        RecyclerView list = (RecyclerView) my.findViewById(R.id.rc_my_workout);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Legs", text(row(list, 0), R.id.txt_my_workout_name));
        // Edit reopens the editor with the same CUSTOM_ID.
        row(list, 0).findViewById(R.id.img_edit).performClick();
        assertEquals(id, shadowOf(my).getNextStartedActivity().getIntExtra("CUSTOM_ID", -1));

        // Tapping the row itself opens WeekActivity for the three-day workout.
        row(list, 0).findViewById(R.id.container).performClick();
        Intent weekIntent = shadowOf(my).getNextStartedActivity();
        assertEquals(WeekActivity.class.getName(), weekIntent.getComponent().getClassName());
        WeekActivity week = Robolectric.buildActivity(WeekActivity.class, weekIntent).setup().get();
        RecyclerView weeks = (RecyclerView) week.findViewById(R.id.rc_week);
        assertEquals(1, weeks.getAdapter().getItemCount());
        // Three days fill one week row: the cells for days 1 to 3 are visible and the cell for day
        // 4 is invisible.
        int[] dayIds = {R.id.day_1, R.id.day_2, R.id.day_3, R.id.day_4};
        for (int i = 0; i < 4; i++) {
            assertEquals(i < 3 ? View.VISIBLE : View.INVISIBLE, row(weeks, 0).findViewById(dayIds[i]).getVisibility());
        }
        assertEquals("1", text(row(weeks, 0), R.id.day_1));     // not done: its own progress
        // Day 2 starts WorkoutActivity with the saved day: action 43 first, then the added
        // exercise.
        row(weeks, 0).findViewById(R.id.day_2).performClick();
        Intent start = shadowOf(week).getNextStartedActivity();
        assertEquals(WorkoutActivity.class.getName(), start.getComponent().getClassName());
        DayPlanObject day = start.getParcelableExtra("DAY");
        assertEquals(all.get(43).name, day.workoutObjectList.get(0).exerciseObject.name);
        assertEquals(added.name, day.workoutObjectList.get(1).exerciseObject.name);
    }

    @Test
    public void emptyNameIsRefusedAndDeleteRemoves() {
        // An empty name shows a toast, starts no editor and adds no row.
        MyWorkoutActivity my = openMyWorkouts().get();
        RecyclerView list = (RecyclerView) my.findViewById(R.id.rc_my_workout);
        create(my, "", 3);
        assertEquals("Please enter workout name!!!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(my).getNextStartedActivity());
        assertEquals(0, list.getAdapter().getItemCount());

        create(my, "Arms", 2);
        list = (RecyclerView) my.findViewById(R.id.rc_my_workout);
        assertEquals(1, list.getAdapter().getItemCount());
        // Delete removes the row from the adapter and the workout from my_workout.db in the same
        // click, with no confirmation dialog.
        row(list, 0).findViewById(R.id.img_delete).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, DatabaseMW.newInstance(ctx, "my_workout.db").getMyWorkoutList().size());
    }
}
