/*
 * Checks SelectExerciseActivity as an exercise picker: exercises are grouped by level into four
 * groups that can be expanded, level 3 is locked for non-members, and the picked action ids come
 * back as the ACTIONS result. Groups are expanded through the activity's mExpandableItemManager,
 * rows are reached with MyWorkoutTest.row, and the filter menu is driven by toggleInFilter.
 * tearDown sets the static fields JsonHelper.mHelper and MyDB.myDB to null after each test.
 */
package app.fitness.workouthome2020.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.fitness.workouthome2020.R;
import app.fitness.workouthome2020.utils.JsonHelper;
import app.fitness.workouthome2020.utils.MyDB;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static app.fitness.workouthome2020.activity.MyWorkoutTest.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Exercise selection by level groups, the premium lock of level 3, and the exercise detail. */
@RunWith(RobolectricTestRunner.class)
public class SelectExerciseTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        JsonHelper.mHelper = null;
        MyDB.myDB = null;
    }

    private SelectExerciseActivity open() {
        // As CustomMyWorkoutActivity starts it, with startActivityForResult and no extras.
        return Robolectric.buildActivity(SelectExerciseActivity.class, new Intent(ctx, SelectExerciseActivity.class)).setup().get();
    }

    // assets/plan/all_exercise_m_en.json: exercise 0 "Jumping Jacks" is level 0, exercise 9 "High Knees" the first of level 3.
    @Test
    public void premiumExerciseIsLockedNormalOneReturnedAndDetailShown() {
        SelectExerciseActivity select = open();
        RecyclerView rc = (RecyclerView) select.findViewById(R.id.rc_select_exercise);
        // With every group collapsed, positions 0 to 3 are the four group headers in level order.
        String[] groups = {"Beginner", "Intermediate", "Advanced", "Premium"};
        for (int i = 0; i < 4; i++) {
            assertEquals(groups[i], ((TextView) row(rc, i).findViewById(R.id.txt_exercise_type)).getText().toString());
        }
        // With only group 3 expanded, its first child, High Knees (exercise 9), sits at position
        // 4, right after the four headers.
        select.mExpandableItemManager.expandGroup(3);
        View premium = row(rc, 4);
        assertEquals("High Knees", ((TextView) premium.findViewById(R.id.txt_my_workout_name)).getText().toString());
        assertEquals(View.VISIBLE, premium.findViewById(R.id.ln_premium).getVisibility());
        // For a non-member, tapping a locked row shows a toast and opens PremiumActivity instead
        // of checking the row.
        premium.findViewById(R.id.container).performClick();
        assertEquals("Please join premium member!", ShadowToast.getTextOfLatestToast());
        assertEquals(PremiumActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
        assertFalse(((CheckBox) row(rc, 4).findViewById(R.id.cb_exercise)).isChecked());

        // Once group 0 is also expanded, its header is at 0 and its first child, Jumping Jacks, at
        // 1.
        select.mExpandableItemManager.expandGroup(0);
        row(rc, 1).findViewById(R.id.container).performClick();
        assertTrue(((CheckBox) row(rc, 1).findViewById(R.id.cb_exercise)).isChecked());
        // The detail button opens ExerciseDetailActivity, whose description puts each step on its
        // own line ending with a newline.
        row(rc, 1).findViewById(R.id.img_detail).performClick();
        Intent detailIntent = shadowOf(select).getNextStartedActivity();
        ExerciseDetailActivity detail = Robolectric.buildActivity(ExerciseDetailActivity.class, detailIntent).setup().get();
        assertEquals("Jumping Jacks", ((TextView) detail.findViewById(R.id.txt_my_workout_name)).getText().toString());
        assertEquals("-Do jumping jacks at a steady pace.\n-Breathe evenly.\n",
                ((TextView) detail.findViewById(R.id.txt_exercise_description)).getText().toString());

        // Done finishes with RESULT_OK and the checked ids, here only exercise 0, because the
        // locked exercise was never checked.
        select.findViewById(R.id.btn_done).performClick();
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertArrayEquals(new int[]{0}, shadowOf(select).getResultIntent().getIntArrayExtra("ACTIONS"));
    }

    /**
     * Opens the filter dialog, toggles one level group's item and confirms; group serves as both
     * the row index and the id passed to performItemClick.
     */
    private static void toggleInFilter(SelectExerciseActivity select, int group) {
        shadowOf(select).clickMenuItem(R.id.mn_filter);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // Laid out as on screen: the list takes its rows' checked state from the dialog's items when it shows them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        list.performItemClick(list.getChildAt(group), group, group);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The filtered list is applied through the main looper, so it is idled before the caller
        // reads the adapter.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void filteredOutGroupHidesItsHeaderAndRows() {
        SelectExerciseActivity select = open();
        RecyclerView rc = (RecyclerView) select.findViewById(R.id.rc_select_exercise);
        select.mExpandableItemManager.expandGroup(0);
        // Expanding group 0 adds its rows after the four headers.
        assertTrue(rc.getAdapter().getItemCount() > 4);
        toggleInFilter(select, 0);
        // With group 0 filtered out, only the four headers remain as items; group 0's header stays
        // in the list but is GONE.
        assertEquals(4, rc.getAdapter().getItemCount());
        assertEquals(View.GONE, row(rc, 0).getVisibility());
        for (int i = 1; i < 4; i++) assertEquals(View.VISIBLE, row(rc, i).getVisibility());
        // Toggling group 0 back makes its header visible again; only the header's visibility is
        // checked after that.
        toggleInFilter(select, 0);
        assertEquals(View.VISIBLE, row(rc, 0).getVisibility());
    }

    @Test
    public void premiumMemberMayPickLevelThree() {
        // The premium flag is set before the activity is created.
        new MyDB(ctx).setPremiumMember(true);
        SelectExerciseActivity select = open();
        RecyclerView rc = (RecyclerView) select.findViewById(R.id.rc_select_exercise);
        select.mExpandableItemManager.expandGroup(3);
        // For members the lock badge is GONE, and tapping checks the row without starting
        // PremiumActivity, so ACTIONS returns exercise 9.
        assertEquals(View.GONE, row(rc, 4).findViewById(R.id.ln_premium).getVisibility());
        row(rc, 4).findViewById(R.id.container).performClick();
        assertNull(shadowOf(select).getNextStartedActivity());
        select.findViewById(R.id.btn_done).performClick();
        assertArrayEquals(new int[]{9}, shadowOf(select).getResultIntent().getIntArrayExtra("ACTIONS"));
    }
}
