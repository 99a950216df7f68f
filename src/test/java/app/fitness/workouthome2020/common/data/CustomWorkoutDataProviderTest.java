package app.fitness.workouthome2020.common.data;

import app.fitness.workouthome2020.model.PlanObject;

import org.json.JSONArray;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** The days of a user's own workout: ids after moves, and the JSON the database stores. */
public class CustomWorkoutDataProviderTest {

    /**
     * Lists a day's actions as "actionId#mId" joined by spaces, so one string checks both order
     * and ids.
     */
    private static String ids(CustomWorkoutDataProvider provider, int day) {
        StringBuilder s = new StringBuilder();
        for (PlanObject.ActionObject a : provider.getGroupItem(day).mActionList) s.append(a.actionId).append('#').append(a.mId).append(' ');
        return s.toString().trim();
    }

    @Test
    public void moveIntoAnotherDayTakesANewIdThere() {
        CustomWorkoutDataProvider provider = new CustomWorkoutDataProvider();
        provider.generateDefaultPlan(2);
        // Day 2 holds ids 0 and 1; the first action of day 1 (id 0) joins it at the front.
        provider.moveChildItem(0, 0, 1, 0);
        // Ids 0 and 1 were taken on day 2, so the incoming action gets 2 and the two already there
        // keep theirs.
        assertEquals("43#2 43#0 46#1", ids(provider, 1));
        // Within a day the moved action keeps its id.
        provider.moveChildItem(1, 0, 1, 2);
        assertEquals("43#0 46#1 43#2", ids(provider, 1));
        // Day 1 lost only the action moved out; the move inside day 2 took nothing from it.
        assertEquals(7, provider.getChildCount(0));
        // An action added after a removal takes an id that no other action of the day holds.
        provider.removeChildItem(1, 0);
        provider.addChildItem(1, new PlanObject.ActionObject(5, 10));
        // Two actions remain, holding ids 1 and 2, so an id taken from the count (2) would repeat
        // 43#2; the new one gets 3.
        assertEquals("46#1 43#2 5#3", ids(provider, 1));
    }

    @Test
    public void jsonNamesDaysByPosition() throws Exception {
        PlanObject first = new PlanObject(), second = new PlanObject();
        first.name = "Warm up";
        second.name = "Day 7";
        second.addNewAction(new PlanObject.ActionObject(3, 15));
        CustomWorkoutDataProvider provider = new CustomWorkoutDataProvider();
        provider.setData(Arrays.asList(first, second));
        JSONArray days = new JSONArray(provider.convertPlanToJsonString());
        // The stored names are dropped: days are written as "Day N", numbered from 1 by position.
        assertEquals("Day 1", days.getJSONObject(0).getString("name"));
        assertEquals("Day 2", days.getJSONObject(1).getString("name"));
        // A day with no actions still writes an empty "exercises" array.
        assertEquals(0, days.getJSONObject(0).getJSONArray("exercises").length());
        assertEquals(3, days.getJSONObject(1).getJSONArray("exercises").getJSONObject(0).getInt("actionId"));
        assertEquals(15, days.getJSONObject(1).getJSONArray("exercises").getJSONObject(0).getInt("time"));
    }
}
