/*
 * Checks two JsonHelper paths. getOneDayPlanEdit returns a copy written with writeFileToData only
 * while MyDB holds the current VERSION_DAY_PLAN for that file name, and the bundled asset plan
 * otherwise. parsePlanObjects turns a JSON array of days into PlanObjects. After each test, the
 * static JsonHelper.mHelper and MyDB.myDB are set to null so that no instance from one test
 * reaches the next.
 */
package app.fitness.workouthome2020.utils;

import android.content.Context;

import app.fitness.workouthome2020.model.PlanObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** JsonHelper's edited day plans and plans parsed from JSON. */
@RunWith(RobolectricTestRunner.class)
public class JsonHelperPlanTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final JsonHelper helper = new JsonHelper(ctx);

    @After
    public void tearDown() {
        JsonHelper.mHelper = null;
        MyDB.myDB = null;
    }

    /**
     * Formats a plan as its name followed by actionId x time for each action, e.g. "abs 5x20"; a
     * day with no actions gives only its name.
     */
    private static String ids(PlanObject plan) {
        StringBuilder s = new StringBuilder(plan.name);
        for (PlanObject.ActionObject a : plan.mActionList) s.append(' ').append(a.actionId).append('x').append(a.time);
        return s.toString();
    }

    @Test
    public void editedCopyReadOnlyWhenStampedWithTheCurrentVersion() {
        // assets/plan/abs.json
        String asset = "Abs 3x30 4x12 11x12 16x12";
        // Before any copy is written, the asset plan comes back.
        assertEquals(asset, ids(helper.getOneDayPlanEdit("abs.json")));
        helper.writeFileToData("abs.json", "{\"name\":\"abs\",\"exercises\":[{\"actionId\":5,\"time\":20}]}");
        // The copy is read back without any call to setVersionPlan, so writing it must stamp it
        // with the current version.
        assertEquals("abs 5x20", ids(helper.getOneDayPlanEdit("abs.json")));
        // A stamp one below VERSION_DAY_PLAN marks the copy stale, and the asset plan is returned
        // again.
        new MyDB(ctx).setVersionPlan("abs.json", JsonHelper.VERSION_DAY_PLAN - 1);
        assertEquals(asset, ids(helper.getOneDayPlanEdit("abs.json")));
    }

    @Test
    public void parsePlanObjectsReadsEachDayWithFreshActionIds() {
        List<PlanObject> days = helper.parsePlanObjects("[{\"name\":\"Day 1\",\"exercises\":[{\"actionId\":7,\"time\":10},"
                + "{\"actionId\":2,\"time\":30}]},{\"name\":\"Day 2\",\"exercises\":[]},"
                + "{\"name\":\"Day 3\",\"exercises\":[{\"actionId\":9,\"time\":15}]}]");
        assertEquals(3, days.size());
        assertEquals("Day 1 7x10 2x30", ids(days.get(0)));
        assertEquals("Day 2", ids(days.get(1)));
        assertEquals("Day 3 9x15", ids(days.get(2)));
        // mId numbers the actions within one day from 0 and starts over for each day, so Day 3's
        // first action is 0 again.
        assertEquals(0, days.get(0).mActionList.get(0).mId);
        assertEquals(1, days.get(0).mActionList.get(1).mId);
        assertEquals(0, days.get(2).mActionList.get(0).mId);
        // A broken day ends the list there.
        assertEquals(1, helper.parsePlanObjects("[{\"name\":\"Day 1\",\"exercises\":[]},{\"name\":\"Day 2\"}]").size());
    }
}
