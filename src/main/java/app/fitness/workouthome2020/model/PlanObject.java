/*
 * Keeps a named, editable list of actions. Each action refers to an exercise through actionId,
 * stores a time, and receives a per-plan unique mId from a counter. The counter is parcelled along
 * with the list, so ids keep counting up after the plan is restored from a Parcel instead of
 * starting again at 0.
 */
package app.fitness.workouthome2020.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PlanObject implements Parcelable {

    public List<ActionObject> mActionList = new ArrayList<>();
    public String name = "";
    /**
     * Next id to hand out; it only ever increases.
     */
    private int mNextActionId = 0;

    public PlanObject() {
    }

    protected PlanObject(Parcel in) {
        mActionList = in.createTypedArrayList(ActionObject.CREATOR);
        name = in.readString();
        mNextActionId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mActionList);
        dest.writeString(name);
        dest.writeInt(mNextActionId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PlanObject> CREATOR = new Creator<PlanObject>() {
        @Override
        public PlanObject createFromParcel(Parcel in) {
            return new PlanObject(in);
        }

        @Override
        public PlanObject[] newArray(int size) {
            return new PlanObject[size];
        }
    };

    /**
     * Returns the current value and then increments it, so a new plan gives 0, then 1, then 2.
     */
    public int generateNewActionId() {
        return mNextActionId++;
    }

    /**
     * Overwrites any mId the action already has, then appends the action at the end of the list.
     */
    public void addNewAction(ActionObject actionObject) {
        actionObject.mId = generateNewActionId();
        mActionList.add(actionObject);
    }

    /**
     * Returns the live list, so changes made by callers affect the plan directly.
     */
    public List<ActionObject> getActionList() {
        return mActionList;
    }

    /**
     * Replaces the list without changing the id counter.
     */
    public void setActionList(List<ActionObject> mActionList) {
        this.mActionList = mActionList;
    }

    /**
     * One entry in a plan: an exercise reference (actionId), its time, the id the plan assigned
     * (mId) and a selection flag.
     */
    public static class ActionObject implements Parcelable {
        public int actionId, time;
        public int mId;
        public boolean isSelected = false;

        public ActionObject() {
        }

        /**
         * mId stays 0 until addNewAction assigns an id.
         */
        public ActionObject(int mActionId, int mTime) {
            actionId = mActionId;
            time = mTime;
        }

        protected ActionObject(Parcel in) {
            actionId = in.readInt();
            time = in.readInt();
            mId = in.readInt();
            // Parcel has no boolean here, so the flag travels as a byte: 1 for true, 0 for false.
            isSelected = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(actionId);
            dest.writeInt(time);
            dest.writeInt(mId);
            dest.writeByte((byte) (isSelected ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ActionObject> CREATOR = new Creator<ActionObject>() {
            @Override
            public ActionObject createFromParcel(Parcel in) {
                return new ActionObject(in);
            }

            @Override
            public ActionObject[] newArray(int size) {
                return new ActionObject[size];
            }
        };
    }
}
