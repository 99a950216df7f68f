/*
 * Keeps a list of plans in memory, each with its own action list, and edits it by group and child
 * position. The list is filled either from a caller's plans or from a preset default, and can be
 * written out as a JSON array of days. All mutations act on the live PlanObject and ActionObject
 * instances, so a holder of a returned item sees every change.
 */
package app.fitness.workouthome2020.common.data;

import app.fitness.workouthome2020.model.PlanObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomWorkoutDataProvider extends AbstractCustomWorkoutDataProvider {
    /**
     * Every group and child position used below indexes into this list. An out-of-range position
     * throws IndexOutOfBoundsException, and nothing is clamped.
     */
    List<PlanObject> mData = new ArrayList<>();

    @Override
    public int getGroupCount() {
        return mData.size();
    }
    /**
     * Keeps the list instance but holds the caller's plan objects by reference, so later edits
     * here change those same objects.
     */
    public void setData(List<PlanObject> planObjects){
        mData.clear();
        mData.addAll(planObjects);
    }

    public void generateDefaultPlan(int amountPlan) {
        // Replaces the list with a new one rather than clearing it, so a list previously filled
        // through setData is left as it was.
        mData = new ArrayList<>();
        for (int i = 0; i< amountPlan; i++)
            mData.add(new PlanObject());
        if(amountPlan>0){
            // The first plan gets eight preset actions, each built from an action id and a time,
            // and the second plan gets two. Any further plans stay empty, and an amount of 0
            // yields an empty list.
            mData.get(0).addNewAction(new PlanObject.ActionObject(43, 30));

            mData.get(0).addNewAction(new PlanObject.ActionObject(46, 12));
            mData.get(0).addNewAction(new PlanObject.ActionObject(60, 12));
            mData.get(0).addNewAction(new PlanObject.ActionObject(50, 12));
            mData.get(0).addNewAction(new PlanObject.ActionObject(86, 12));

            mData.get(0).addNewAction(new PlanObject.ActionObject(84, 30));
            mData.get(0).addNewAction(new PlanObject.ActionObject(76, 30));
            mData.get(0).addNewAction(new PlanObject.ActionObject(101, 30));
        }
        if(amountPlan>1){
            mData.get(1).addNewAction(new PlanObject.ActionObject(43, 30));

            mData.get(1).addNewAction(new PlanObject.ActionObject(46, 12));
        }
    }

    @Override
    public int getChildCount(int groupPosition) {
        return mData.get(groupPosition).mActionList.size();
    }

    @Override
    public PlanObject getGroupItem(int groupPosition) {
        return mData.get(groupPosition);
    }

    @Override
    public PlanObject.ActionObject getChildItem(int groupPosition, int childPosition) {
        return mData.get(groupPosition).mActionList.get(childPosition);
    }

    @Override
    public void moveChildItem(int fromGroupPosition, int fromChildPosition, int toGroupPosition, int toChildPosition) {
        // Dropping a child back on its own slot is a no-op, which skips a pointless remove and
        // re-add.
        if ((fromGroupPosition == toGroupPosition) && (fromChildPosition == toChildPosition)) {
            return;
        }

        PlanObject fromGroup = mData.get(fromGroupPosition);
        PlanObject toGroup = mData.get(toGroupPosition);

        // The target index is taken after the removal. For example, in the same group [A,B,C],
        // moving from 0 to 2 removes A to give [B,C], then inserts at 2 to give [B,C,A].
        PlanObject.ActionObject item = fromGroup.mActionList.remove(fromChildPosition);
        if (toGroupPosition != fromGroupPosition) {
            // A child that crosses into another plan takes an id from that plan instead of keeping
            // the one issued by its old plan.
            item.mId = toGroup.generateNewActionId();
        }
        toGroup.mActionList.add(toChildPosition, item);
    }

    @Override
    public void removeChildItem(int groupPosition, int childPosition) {
        PlanObject group = mData.get(groupPosition);

        group.mActionList.remove(childPosition);
    }

    @Override
    public void updateRepsItem(int groupPosition, int childPosition, int time) {
        PlanObject group = mData.get(groupPosition);

        // Writes the given value straight into the action's time field, with no range check.
        group.mActionList.get(childPosition).time =time;
    }

    @Override
    public void addChildItem(int groupPosition, PlanObject.ActionObject item) {
        PlanObject group = mData.get(groupPosition);
        // A fresh id from the plan, so it never equals one already in the list after removals.
        group.addNewAction(item);

    }

    /**
     * Produces an array with one object per plan, holding a name and an exercises array of
     * actionId and time pairs. Names come from list position, so the first plan becomes "Day 1",
     * and each PlanObject's own name is ignored.
     */
    public String convertPlanToJsonString(){
        JSONArray jsonPlanDataArray = new JSONArray();
        try {
            for (int i = 0; i < mData.size(); i++) {
                PlanObject planObject = mData.get(i);

                JSONObject jsonPlanObject = new JSONObject();
                jsonPlanObject.put("name","Day "+(i+1));
                JSONArray jsonExerciseArray = new JSONArray();
                for(PlanObject.ActionObject actionObject: planObject.mActionList){
                    JSONObject jsonActionObject = new JSONObject();
                    jsonActionObject.put("actionId", actionObject.actionId);
                    jsonActionObject.put("time", actionObject.time);
                    jsonExerciseArray.put(jsonActionObject);
                }
                jsonPlanObject.put("exercises", jsonExerciseArray);
                // A plan is appended only once its exercises are complete, so a JSONException part
                // way through leaves out the current plan and returns the plans already added.
                jsonPlanDataArray.put(jsonPlanObject);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonPlanDataArray.toString();
    }
}
