/*
 * Records one performed exercise as start, end and pause values in milliseconds.
 * HistoryWorkoutObject uses these values to work out the active workout time.
 */
package app.fitness.workouthome2020.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Exercise implements Parcelable {
    public long pause;
    public long start;
    public long end;

    public Exercise() {
    }

    /**
     * The constructor takes start, end and pause, while the parcel order is pause, start, end.
     */
    public Exercise(long start, long end, long pause) {
        this.pause = pause;
        this.start = start;
        this.end = end;
    }

    protected Exercise(Parcel in) {
        // The read order must match writeToParcel: pause, then start, then end.
        pause = in.readLong();
        start = in.readLong();
        end = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(pause);
        dest.writeLong(start);
        dest.writeLong(end);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Exercise> CREATOR = new Creator<Exercise>() {
        @Override
        public Exercise createFromParcel(Parcel in) {
            return new Exercise(in);
        }

        @Override
        public Exercise[] newArray(int size) {
            return new Exercise[size];
        }
    };
}
