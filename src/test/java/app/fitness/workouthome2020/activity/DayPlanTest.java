/*
 * Robolectric tests of the day plan at home-list position 2. PreviewActivity lists the plan's
 * exercises. In edit mode the user can drag rows, change a count in a NumberPicker dialog, delete
 * rows and add exercises. The tests reopen the plan to read the edits back, and check that Start
 * passes them on to WorkoutActivity. Rows are compared as strings of name, x, count and unit,
 * built from JsonHelper's exercise list, so the expected rows follow the asset data.
 */
package app.fitness.workouthome2020.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.fitness.workouthome2020.Singletons;
import app.fitness.workouthome2020.MainActivity;
import app.fitness.workouthome2020.R;
import app.fitness.workouthome2020.model.CategoryObject;
import app.fitness.workouthome2020.model.DayPlanObject;
import app.fitness.workouthome2020.model.ExerciseObject;
import app.fitness.workouthome2020.utils.JsonHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A day plan (type 2) opened from the home screen: its exercises, an edit read back, Start. */
@RunWith(RobolectricTestRunner.class)
public class DayPlanTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        Singletons.reset(ctx);
    }

    /**
     * Idles the looper, then lays the list out at a fixed 1080 by 5000 pixels, so rows within that
     * height have view holders without a real window. findViewHolderForAdapterPosition returns
     * null for a position that was not laid out.
     */
    static RecyclerView.ViewHolder holder(RecyclerView rc, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        layout(rc);
        return rc.findViewHolderForAdapterPosition(position);
    }

    private static void layout(RecyclerView rc) {
        rc.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rc.layout(0, 0, 1080, 5000);
    }

    /** Opens the plan at the home list's position; returns the intent the home screen sent. */
    static Intent openPlan(int position) {
        // Builds a fresh MainActivity on each call. The returned intent can be replayed to build
        // PreviewActivity again, as the reopen check does.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView plans = (RecyclerView) main.findViewById(R.id.rc_plan);
        holder(plans, position).itemView.findViewById(R.id.container).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static List<String> rows(RecyclerView rc) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rc.getAdapter().getItemCount(); i++) {
            View v = holder(rc, i).itemView;
            rows.add(((TextView) v.findViewById(R.id.txt_my_workout_name)).getText() + " "
                    + ((TextView) v.findViewById(R.id.txt_exercise_time)).getText());
        }
        return rows;
    }

    /**
     * Builds the expected text of a row from an exercise's index in the full exercise list, in the
     * same form as rows(). For example, row(3, 30) is exercise 3's name, then x30, then its unit.
     */
    private String row(int actionId, int time) {
        ExerciseObject e = JsonHelper.newInstance(ctx).getAllExercise().get(actionId);
        return e.name + " x" + time + e.unit;
    }

    private static void click(RecyclerView rc, int position, int id) {
        holder(rc, position).itemView.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags a row by its handle over another row, as a finger would: the drag starts on the handle. */
    private static void drag(RecyclerView rc, int from, int to) {
        View handle = holder(rc, from).itemView.findViewById(R.id.drag_handle);
        int[] h = new int[2], r = new int[2];
        handle.getLocationInWindow(h);
        rc.getLocationInWindow(r);
        // x is the handle's centre and y is two pixels below its top, both relative to the list,
        // because the list reads touch events in its own coordinates.
        float x = h[0] - r[0] + handle.getWidth() / 2f, y = h[1] - r[1] + 2;
        View target = holder(rc, to).itemView;
        // The drop point is 10 pixels past the middle of the destination row, in the direction of
        // travel, so the dragged row crosses that row's centre.
        float ty = target.getTop() + target.getHeight() / 2f + (to > from ? 10 : -10);
        // The first move has to exceed the touch slop, or the gesture is not taken as a drag.
        float slop = ViewConfiguration.get(rc.getContext()).getScaledTouchSlop() + 1;
        long t = SystemClock.uptimeMillis();
        rc.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rc.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + slop, 0));
        // The drag re-posts a frame callback while it lasts, so the list is laid out by hand.
        for (int i = 1; i <= 10; i++) {
            layout(rc);
            // Ten moves cover the rest of the distance in equal steps; for example, step 5 is
            // halfway between y plus slop and ty.
            rc.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 + i * 20, MotionEvent.ACTION_MOVE, x, y + slop + (ty - y - slop) * i / 10, 0));
        }
        rc.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, ty, 0));
        // Idling for a second lets the drop animation and any posted updates finish before the
        // rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void dayPlanEditSurvivesReopeningAndStarts() {
        Intent intent = openPlan(2);
        assertEquals(PreviewActivity.class.getName(), intent.getComponent().getClassName());
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        RecyclerView rc = (RecyclerView) preview.findViewById(R.id.rc_preview);
        // assets/plan/abs.json
        assertEquals(Arrays.asList(row(3, 30), row(4, 12), row(11, 12), row(16, 12)), rows(rc));

        preview.findViewById(R.id.btn_edit).performClick();
        // Dragging row 0 onto row 2 moves the first exercise to third place, and the two after it
        // move up one.
        drag(rc, 0, 2);
        assertEquals(Arrays.asList(row(4, 12), row(11, 12), row(3, 30), row(16, 12)), rows(rc));
        // Position 1 now holds exercise 11. Clicking it opens a dialog whose custom view's first
        // child is a NumberPicker, set here to 20 and confirmed.
        click(rc, 1, R.id.container);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setValue(20);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletes the last row, exercise 16.
        click(rc, 3, R.id.img_delete);
        preview.findViewById(R.id.btn_add).performClick();
        Intent select = shadowOf(preview).getNextStartedActivity();
        assertEquals(SelectExerciseActivity.class.getName(), select.getComponent().getClassName());
        // Returns from the selection screen with ACTIONS holding exercise index 0, which is
        // appended. It shows as x15 below, a count the test does not set.
        shadowOf(preview).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("ACTIONS", new int[]{0}));
        // Pressing edit again leaves edit mode before the activity finishes; the reopen below
        // checks that the edits were kept.
        preview.findViewById(R.id.btn_edit).performClick();
        preview.finish();

        // Reuses the home screen's intent, so the same plan is loaded again and must show the
        // edited order and counts.
        preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        rc = (RecyclerView) preview.findViewById(R.id.rc_preview);
        List<String> edited = Arrays.asList(row(4, 12), row(11, 20), row(3, 30), row(0, 15));
        assertEquals(edited, rows(rc));
        // img_detail opens the row's exercise, passing it as the ExerciseObject extra; row 1 is
        // exercise 11.
        click(rc, 1, R.id.img_detail);
        assertEquals(JsonHelper.newInstance(ctx).getAllExercise().get(11).name,
                ((ExerciseObject) shadowOf(preview).getNextStartedActivity().getParcelableExtra("ExerciseObject")).name);

        preview.findViewById(R.id.btn_start).performClick();
        Intent start = shadowOf(preview).getNextStartedActivity();
        assertEquals(WorkoutActivity.class.getName(), start.getComponent().getClassName());
        // Start passes plan id 2 together with the DAY, whose exercise list must match the edited
        // rows in the same order.
        assertEquals(2, ((CategoryObject) start.getParcelableExtra("PLAN")).id);
        DayPlanObject day = start.getParcelableExtra("DAY");
        List<String> started = new ArrayList<>();
        for (int i = 0; i < day.workoutObjectList.size(); i++) {
            started.add(day.workoutObjectList.get(i).exerciseObject.name + " x"
                    + day.workoutObjectList.get(i).exerciseTime + day.workoutObjectList.get(i).exerciseObject.unit);
        }
        assertEquals(edited, started);
    }

    @Test
    public void deleteKeepsTheLastExercise() {
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, openPlan(2)).setup().get();
        RecyclerView rc = (RecyclerView) preview.findViewById(R.id.rc_preview);
        preview.findViewById(R.id.btn_edit).performClick();
        // Four deletes on a list of four exercises: three succeed, and the fourth is refused with
        // a toast. The one left is exercise 16, which was last.
        for (int i = 0; i < 4; i++) click(rc, 0, R.id.img_delete);
        assertEquals(Arrays.asList(row(16, 12)), rows(rc));
        assertEquals("Need at least 1 exercise", ShadowToast.getTextOfLatestToast());
    }
}
