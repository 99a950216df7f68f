/*
 * Robolectric tests of the diet and guide screens reached from MainActivity's menu. The diet test
 * opens the diet fragment in place and follows day 1 to MealDetailActivity, where it marks the day
 * done through a dialog. It then checks the count and the done markers after the home screen
 * resumes, and resets them. The guide test compares the list with the English titles in
 * plan/guide.json, and checks that a reused holder shows its image again.
 */
package app.fitness.workouthome2020.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.fitness.workouthome2020.Singletons;
import app.fitness.workouthome2020.MainActivity;
import app.fitness.workouthome2020.R;
import app.fitness.workouthome2020.model.GuideObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Diet and guide, opened from the home screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class DietGuideTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        Singletons.reset(ctx);
    }

    /**
     * Lays the list out at 1080 by 5000 pixels, so holders exist for the positions asked for.
     * Unlike DayPlanTest's version, it does not idle the looper first.
     */
    static RecyclerView.ViewHolder holder(RecyclerView rc, int position) {
        rc.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rc.layout(0, 0, 1080, 5000);
        return rc.findViewHolderForAdapterPosition(position);
    }

    static String text(RecyclerView.ViewHolder h, int id) {
        return ((TextView) h.itemView.findViewById(id)).getText().toString();
    }

    /**
     * Selects a menu item and drains the looper so a fragment transaction completes. Returns the
     * activity intent the item started, or null when the item only swapped a fragment.
     */
    private Intent menu(ActivityController<MainActivity> main, int id) {
        main.get().onOptionsItemSelected(new RoboMenuItem(id));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main.get()).getNextStartedActivity();
    }

    @Test
    public void dietDayOneMarkedDone() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Diet is a fragment placed in R.id.content, so no activity is started.
        assertNull(menu(main, R.id.mn_diet));
        View content = main.get().findViewById(R.id.content);
        RecyclerView days = (RecyclerView) content.findViewById(R.id.rc_diet);
        TextView progress = (TextView) content.findViewById(R.id.txt_diet_progress);
        assertEquals("0/7 days done", progress.getText().toString());
        holder(days, 0).itemView.performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // Days are numbered from 1 in the intent, so the row at position 0 sends DAY 1.
        assertEquals(1, intent.getIntExtra("DAY", 0));

        MealDetailActivity meal = Robolectric.buildActivity(MealDetailActivity.class, intent).setup().get();
        RecyclerView meals = (RecyclerView) meal.findViewById(R.id.rc_meals);
        assertEquals(4, meals.getAdapter().getItemCount());
        String[] names = {"Breakfast", "Snack", "Lunch", "Dinner"};
        for (int i = 0; i < 4; i++) assertEquals(names[i], text(holder(meals, i), R.id.txt_meal_name));
        // The recipes are joined as lines, each starting with a dash and ending with a newline.
        assertEquals("-Oatmeal with banana\n-Green tea\n", text(holder(meals, 0), R.id.txt_recipes));

        meal.findViewById(R.id.img_meal_done).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the dialog marks day 1 done. The looper is idled so posted work finishes
        // before back is pressed.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        meal.onBackPressed();
        assertTrue(meal.isFinishing());

        // After pause and resume, the count reads 1/7, day 1's done marker is visible and day 2's
        // stays invisible.
        main.pause().resume();
        assertEquals("1/7 days done", progress.getText().toString());
        assertEquals(View.VISIBLE, holder(days, 0).itemView.findViewById(R.id.txt_diet_done).getVisibility());
        assertEquals(View.INVISIBLE, holder(days, 1).itemView.findViewById(R.id.txt_diet_done).getVisibility());

        // The reset button brings the count back to 0/7.
        content.findViewById(R.id.btn_reset_diet).performClick();
        assertEquals("0/7 days done", progress.getText().toString());
    }

    @Test
    public void guideListsEveryItem() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent intent = menu(main, R.id.mn_guide);
        GuideWorkout guide = Robolectric.buildActivity(GuideWorkout.class, intent).setup().get();
        RecyclerView rc = (RecyclerView) guide.findViewById(R.id.rc_guide);

        InputStream in = ctx.getAssets().open("plan/guide.json");
        // The \A delimiter makes Scanner return the whole file as one token. The en array is the
        // list expected on screen, one row per item, in order.
        org.json.JSONArray items = new JSONObject(new Scanner(in).useDelimiter("\\A").next()).getJSONArray("en");
        assertEquals(items.length(), rc.getAdapter().getItemCount());
        for (int i = 0; i < items.length(); i++) {
            assertEquals(items.getJSONObject(i).getString("title"), text(holder(rc, i), R.id.txt_guide_title));
        }

        // A holder that bound an item without an image shows the image again for one with it.
        GuideWorkout.GuideAdapter adapter = (GuideWorkout.GuideAdapter) rc.getAdapter();
        // An empty image string marks an item without an image, which the adapter shows with its
        // image GONE.
        GuideObject noImage = new GuideObject();
        noImage.image = "";
        noImage.title = "No image";
        // Item 0 has no image and item 1 is the first loaded guide item. Binding item 1 into the
        // same holder has to undo the GONE.
        adapter.setData(Arrays.asList(noImage, guide.mListGuideObjects.get(0)));
        GuideWorkout.GuideAdapter.GuideViewHolder h = (GuideWorkout.GuideAdapter.GuideViewHolder) holder(rc, 0);
        assertEquals(View.GONE, h.mImgDemo.getVisibility());
        adapter.onBindViewHolder(h, 1);
        assertEquals(View.VISIBLE, h.mImgDemo.getVisibility());
    }
}
