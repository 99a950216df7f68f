/*
 * Describes one exercise: its video resource suffix, unit, name, numeric time, cal, push and
 * level, and its description lines. It is parcelled so it can be nested inside WorkoutObject.
 */
package app.fitness.workouthome2020.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ExerciseObject implements Parcelable {
    /**
     * RestFragment prefixes video with "v" to find a raw resource and shows unit after the count.
     */
    public String video, unit, name;
    /**
     * DayPlanObject multiplies cal by the repetition count to compute calories.
     */
    public int time, cal, push, level;
    public List<String> descriptions = new ArrayList<>();

    public ExerciseObject() {
    }

    protected ExerciseObject(Parcel in) {
        // The three strings, then the four ints, then the list are read in the same order
        // writeToParcel writes them.
        video = in.readString();
        unit = in.readString();
        name = in.readString();
        time = in.readInt();
        cal = in.readInt();
        push = in.readInt();
        level = in.readInt();
        descriptions = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(video);
        dest.writeString(unit);
        dest.writeString(name);
        dest.writeInt(time);
        dest.writeInt(cal);
        dest.writeInt(push);
        dest.writeInt(level);
        dest.writeStringList(descriptions);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ExerciseObject> CREATOR = new Creator<ExerciseObject>() {
        @Override
        public ExerciseObject createFromParcel(Parcel in) {
            return new ExerciseObject(in);
        }

        @Override
        public ExerciseObject[] newArray(int size) {
            return new ExerciseObject[size];
        }
    };
}
