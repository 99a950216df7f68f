/*
 * Holds one diet day: a day label and its list of meals, which can be passed as a Parcelable. The
 * day is written first and the meals second, and they must be read back in that order.
 */
package app.fitness.workouthome2020.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DietObject implements Parcelable {
    public List<MealObject> meals = new ArrayList<>();
    public String day = "";

    public DietObject() {
    }

    protected DietObject(Parcel in) {
        day = in.readString();
        // MealObject.CREATOR rebuilds each meal in the list.
        meals = in.createTypedArrayList(MealObject.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(day);
        dest.writeTypedList(meals);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DietObject> CREATOR = new Creator<DietObject>() {
        @Override
        public DietObject createFromParcel(Parcel in) {
            return new DietObject(in);
        }

        @Override
        public DietObject[] newArray(int size) {
            return new DietObject[size];
        }
    };
}
