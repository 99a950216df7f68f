/*
 * Pairs an exercise with its repetition count or duration, exerciseTime, and can be passed as a
 * Parcelable. RestFragment receives it to show the next exercise, and DayPlanObject uses a list of
 * these to total a day's calories.
 */
package app.fitness.workouthome2020.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WorkoutObject implements Parcelable {

    /**
     * Shown as "x" followed by this value and the exercise's unit, and used as the multiplier for
     * cal in calorie totals.
     */
    public int exerciseTime;

    public ExerciseObject exerciseObject;

    public WorkoutObject() {
    }

    public WorkoutObject(int exerciseTime,
                         ExerciseObject exerciseObject) {
        this.exerciseTime = exerciseTime;
        this.exerciseObject = exerciseObject;
    }

    private WorkoutObject(Parcel in) {
        exerciseTime = in.readInt();
        // The nested exercise is read with its own class loader. It must come after the int,
        // matching the write order.
        exerciseObject = in.readParcelable(ExerciseObject.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(exerciseTime);
        dest.writeParcelable(exerciseObject, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WorkoutObject> CREATOR = new Creator<WorkoutObject>() {
        @Override
        public WorkoutObject createFromParcel(Parcel in) {
            return new WorkoutObject(in);
        }

        @Override
        public WorkoutObject[] newArray(int size) {
            return new WorkoutObject[size];
        }
    };
}
