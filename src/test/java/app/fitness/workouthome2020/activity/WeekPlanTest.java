/*
 * Opens plan 1 through DayPlanTest.openPlan and checks WeekActivity's grid of seven-day rows:
 * which day cells show, which days read as done, and which day a tap starts. The progress written
 * to MyDB before opening decides which days lose their number. At the end it binds holders to
 * other positions, to check that binding resets every cell of a row that is reused.
 */
package app.fitness.workouthome2020.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.fitness.workouthome2020.Singletons;
import app.fitness.workouthome2020.R;
import app.fitness.workouthome2020.model.CategoryObject;
import app.fitness.workouthome2020.model.DayPlanObject;
import app.fitness.workouthome2020.utils.JsonHelper;
import app.fitness.workouthome2020.utils.MyDB;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A week challenge (type 1) from the home screen: its week grid opens the tapped day. */
@RunWith(RobolectricTestRunner.class)
public class WeekPlanTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        Singletons.reset(ctx);
    }

    @Test
    public void weekGridOpensTheTappedDay() {
        // Progress 3 marks days 1 to 3 of plan 1 as done.
        new MyDB(ctx).setPlanProgress(1, 3);
        Intent intent = DayPlanTest.openPlan(1);
        assertEquals(WeekActivity.class.getName(), intent.getComponent().getClassName());
        WeekActivity week = Robolectric.buildActivity(WeekActivity.class, intent).setup().get();
        RecyclerView rc = (RecyclerView) week.findViewById(R.id.rc_week);
        // full_body.json has 8 days: two rows, the second showing day 8 only.
        assertEquals(2, rc.getAdapter().getItemCount());
        // 8 days at 7 per row: row 0 is full and row 1 holds only day 8, so in row 1 one cell is
        // visible, cells 2 to 7 are invisible, and the cup is hidden.
        View row1 = DayPlanTest.holder(rc, 1).itemView;
        int[] days = {R.id.day_1, R.id.day_2, R.id.day_3, R.id.day_4, R.id.day_5, R.id.day_6, R.id.day_7};
        for (int i = 0; i < 7; i++) {
            assertEquals(i == 0 ? View.VISIBLE : View.INVISIBLE, row1.findViewById(days[i]).getVisibility());
            assertEquals(View.VISIBLE, DayPlanTest.holder(rc, 0).itemView.findViewById(days[i]).getVisibility());
        }
        assertEquals(View.INVISIBLE, row1.findViewById(R.id.img_cup).getVisibility());
        // With progress 3, days 1 to 3 are done and lose their number.
        assertEquals("", ((TextView) DayPlanTest.holder(rc, 0).itemView.findViewById(R.id.day_3)).getText().toString());
        assertEquals("4", ((TextView) DayPlanTest.holder(rc, 0).itemView.findViewById(R.id.day_4)).getText().toString());

        // Tapping day 8 starts WorkoutActivity with plan 1 and that day's exercises, and stores 8
        // as the current day in MyDB.
        row1.findViewById(R.id.day_1).performClick();
        Intent start = shadowOf(week).getNextStartedActivity();
        assertEquals(WorkoutActivity.class.getName(), start.getComponent().getClassName());
        assertEquals(1, ((CategoryObject) start.getParcelableExtra("PLAN")).id);
        assertEquals(8, new MyDB(ctx).getDay());
        DayPlanObject day = start.getParcelableExtra("DAY");
        assertEquals("Day 8", day.nameDay);
        // assets/plan/full_body.json, day 8: actionIds 0, 2, 2, 4
        int[] ids = {0, 2, 2, 4};
        for (int i = 0; i < 4; i++) {
            assertEquals(JsonHelper.newInstance(ctx).getAllExercise().get(ids[i]).name, day.workoutObjectList.get(i).exerciseObject.name);
        }

        // Reused holders: the partial row's holder shows a full week, the done days' holder
        // shows the numbers of days to come.
        RecyclerView.ViewHolder last = DayPlanTest.holder(rc, 1), first = DayPlanTest.holder(rc, 0);
        // Binding the partial row's holder to position 0 must make its cells, links, cup and week
        // link visible again, and binding the first row's holder to position 1 must put the text
        // "1" back in the cell that was empty as a done day.
        rc.getAdapter().onBindViewHolder(last, 0);
        rc.getAdapter().onBindViewHolder(first, 1);
        for (int id : new int[]{R.id.day_2, R.id.day_7, R.id.link_7, R.id.img_cup, R.id.w_link}) {
            assertEquals(View.VISIBLE, last.itemView.findViewById(id).getVisibility());
        }
        assertEquals("1", ((TextView) first.itemView.findViewById(R.id.day_1)).getText().toString());
    }
}
