/*
 * Describes one day of a plan: a day name and an ordered list of WorkoutObject entries. It can
 * compute the day's calories and can be passed as a Parcelable.
 */
package app.fitness.workouthome2020.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DayPlanObject implements Parcelable {

    public String nameDay = "";
    public List<WorkoutObject> workoutObjectList = new ArrayList<>();

    public DayPlanObject() {
    }

    private DayPlanObject(Parcel in) {
        nameDay = in.readString();
        // WorkoutObject.CREATOR rebuilds each entry, together with its nested ExerciseObject.
        workoutObjectList = in.createTypedArrayList(WorkoutObject.CREATOR);
    }

    /**
     * Sums each exercise's cal multiplied by its exerciseTime, then divides by 1000. For example,
     * 100×12 plus 50×30 gives 2700, so the result is 2.7; an empty list gives 0.
     */
    public float toCalories() {
        float cal = 0;
        for (WorkoutObject work : workoutObjectList) {
            cal += work.exerciseObject.cal * work.exerciseTime;
        }
        return cal / 1000;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nameDay);
        dest.writeTypedList(workoutObjectList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DayPlanObject> CREATOR = new Creator<DayPlanObject>() {
        @Override
        public DayPlanObject createFromParcel(Parcel in) {
            return new DayPlanObject(in);
        }

        @Override
        public DayPlanObject[] newArray(int size) {
            return new DayPlanObject[size];
        }
    };
}
