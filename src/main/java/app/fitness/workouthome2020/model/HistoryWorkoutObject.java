/*
 * Records one finished workout session: plan, day, calories, start and end times, and the list of
 * Exercise records. It derives the session's total length and its active time in seconds, and it
 * can be passed as a Parcelable or turned into JSON by Workout.
 */
package app.fitness.workouthome2020.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class HistoryWorkoutObject implements Parcelable {

    /**
     * type defaults to 1 and every other number defaults to 0.
     */
    public int type = 1;

    public int plan = 0;

    public long start = 0;
    public long end = 0;
    public int calories = 0;
    public int day = 0;
    public String namePlan;
    public List<Exercise> exercises = new ArrayList<>();

    public HistoryWorkoutObject() {
    }

    protected HistoryWorkoutObject(Parcel in) {
        type = in.readInt();
        plan = in.readInt();
        start = in.readLong();
        end = in.readLong();
        calories = in.readInt();
        day = in.readInt();
        namePlan = in.readString();
        exercises = in.createTypedArrayList(Exercise.CREATOR);
    }

    public int getTotalTime() {
        // Wall-clock length in seconds. For start 0 and end 95000 this gives 95.
        return (int) ((end - start) / 1000);
    }

    public int getWorkoutTime() {
        // Sums milliseconds in a long and converts to seconds only at the end.
        long sum = 0;
        for (int i = 0; i < exercises.size(); i++) {
            Exercise e = exercises.get(i);
            // implausible pauses count as a fixed 30 seconds
            if (e.pause >= 3600000 || e.pause >= e.end - e.start) {
                sum += 30000;
            } else {
                sum += e.end - e.start - e.pause;
            }
        }
        // The cast applies to sum before the division, so the total is turned into an int and then
        // truncated to whole seconds.
        return (int) sum / 1000;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(plan);
        dest.writeLong(start);
        dest.writeLong(end);
        dest.writeInt(calories);
        dest.writeInt(day);
        dest.writeString(namePlan);
        dest.writeTypedList(exercises);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HistoryWorkoutObject> CREATOR = new Creator<HistoryWorkoutObject>() {
        @Override
        public HistoryWorkoutObject createFromParcel(Parcel in) {
            return new HistoryWorkoutObject(in);
        }

        @Override
        public HistoryWorkoutObject[] newArray(int size) {
            return new HistoryWorkoutObject[size];
        }
    };

}
