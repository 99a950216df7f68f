/*
 * Holds one plan being edited as a flat action list, along with a catalogue of exercises looked up
 * by index. setData loads a copy of a plan, the add, move, remove and update methods edit it, and
 * toJson or getDayPlanObject read it back. getDayPlanObject turns each action into a workout by
 * treating its actionId as an index into the catalogue.
 */
package app.fitness.workouthome2020.common.data;

import app.fitness.workouthome2020.model.DayPlanObject;
import app.fitness.workouthome2020.model.ExerciseObject;
import app.fitness.workouthome2020.model.PlanObject;
import app.fitness.workouthome2020.model.WorkoutObject;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DemoDataProvider extends AbstractDemoDataProvider {
    /**
     * Always a private plan owned by this provider, so edits never touch the plan passed to
     * setData.
     */
    PlanObject mPlanObject = new PlanObject();
    /**
     * Held by reference from the constructor. Its positions are the ids that actions carry.
     */
    List<ExerciseObject> allExercises;
    public DemoDataProvider(List<ExerciseObject> allExercises){
        this.allExercises = allExercises;
    }

    /**
     * Builds a single object with the plan's own name and an exercises array of actionId and time
     * pairs. If a JSONException occurs, it returns whatever fields were put before it.
     */
    public String toJson() {
        JSONObject jsonPlanObject = new JSONObject();
        try {
            jsonPlanObject.put("name", mPlanObject.name);
            JSONArray jsonExerciseArray = new JSONArray();
            for(PlanObject.ActionObject actionObject: mPlanObject.mActionList){
                JSONObject jsonActionObject = new JSONObject();
                jsonActionObject.put("actionId", actionObject.actionId);
                jsonActionObject.put("time", actionObject.time);
                jsonExerciseArray.put(jsonActionObject);
            }
            jsonPlanObject.put("exercises", jsonExerciseArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonPlanObject.toString();
    }
    public void setData(PlanObject planObject){
        // Clears only the actions and then re-adds copies, so the source plan's ActionObjects are
        // never shared. Each copy goes through addNewAction rather than being put into the list
        // directly.
        mPlanObject.mActionList.clear();
        for(PlanObject.ActionObject actionObject: planObject.mActionList){
            mPlanObject.addNewAction(new PlanObject.ActionObject(actionObject.actionId,actionObject.time));
        }
        mPlanObject.name = planObject.name;
    }
    public DayPlanObject getDayPlanObject(){
         DayPlanObject dayPlanObject = new DayPlanObject();
            // Each action's actionId must be a valid index into allExercises, or the lookup throws
            // IndexOutOfBoundsException.
            dayPlanObject.nameDay = mPlanObject.name;
            for(PlanObject.ActionObject actionObject: mPlanObject.mActionList){
                dayPlanObject.workoutObjectList.add(new WorkoutObject(actionObject.time, getExerciseItem(actionObject.actionId)));
            }

        return dayPlanObject;

    }

    @Override
    public int getItemCount() {
        return mPlanObject.mActionList.size();
    }

    @Override
    public PlanObject.ActionObject getItem(int index) {
        return mPlanObject.mActionList.get(index);
    }

    @Override
    public ExerciseObject getExerciseItem(int index) {
        return allExercises.get(index);
    }

    @Override
    public void moveItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }

        // As with the custom provider, toPosition is read after the removal. For example, [A,B,C]
        // moved from 2 to 0 gives [C,A,B].
        final PlanObject.ActionObject item = mPlanObject.mActionList.remove(fromPosition);

        mPlanObject.mActionList.add(toPosition, item);
    }

    @Override
    public void removeItem(int position) {
       mPlanObject.mActionList.remove(position);
    }

    @Override
    public void addItem(int exerciseId) {
        // New items start with a time of 15 and are appended at the end.
        mPlanObject.addNewAction(new PlanObject.ActionObject(exerciseId,15));
    }

    @Override
    public void updateItem(int position, int time) {
        mPlanObject.mActionList.get(position).time = time;
    }

}
