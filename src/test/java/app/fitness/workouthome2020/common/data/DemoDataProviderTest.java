/*
 * Checks that DemoDataProvider works on its own copy of a plan's actions. Setting the same plan
 * twice must leave four actions, not eight, and changing a copied action's time leaves the plan's
 * action untouched. Moves act like a remove followed by an insert, and toJson writes the plan name
 * with the actions in their new order and times.
 */
package app.fitness.workouthome2020.common.data;

import app.fitness.workouthome2020.model.ExerciseObject;
import app.fitness.workouthome2020.model.PlanObject;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

/** DemoDataProvider edits a copy of a plan and moves its actions. */
public class DemoDataProviderTest {

    /**
     * Joins the action ids in provider order with spaces, so one assert checks both order and
     * count.
     */
    private static String ids(DemoDataProvider provider) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < provider.getItemCount(); i++) s.append(provider.getItem(i).actionId).append(' ');
        return s.toString().trim();
    }

    @Test
    public void setDataCopiesAndMovesKeepEveryAction() {
        PlanObject plan = new PlanObject();
        plan.name = "abs";
        for (int id = 0; id < 4; id++) plan.addNewAction(new PlanObject.ActionObject(id, 10));
        DemoDataProvider provider = new DemoDataProvider(new ArrayList<ExerciseObject>());
        provider.setData(plan);
        // The second setData with the same plan must replace the list rather than append to it.
        provider.setData(plan);
        assertEquals("0 1 2 3", ids(provider));
        assertNotSame(plan.mActionList.get(0), provider.getItem(0));
        provider.updateItem(0, 20);
        assertEquals(10, plan.mActionList.get(0).time);

        // Index 0 is taken out and put back at index 2: "0 1 2 3" becomes "1 2 0 3".
        provider.moveItem(0, 2);
        assertEquals("1 2 0 3", ids(provider));
        provider.moveItem(3, 0);
        assertEquals("3 1 2 0", ids(provider));
        provider.moveItem(1, 1);
        assertEquals("3 1 2 0", ids(provider));
        // Action 0 carries the time 20 set by updateItem on the copy, while the plan's own action
        // still holds 10.
        assertEquals("{\"name\":\"abs\",\"exercises\":[{\"actionId\":3,\"time\":10},{\"actionId\":1,\"time\":10},"
                + "{\"actionId\":2,\"time\":10},{\"actionId\":0,\"time\":20}]}", provider.toJson());
    }
}
