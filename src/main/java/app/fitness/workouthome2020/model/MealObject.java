/*
 * Holds one meal's name and recipe lines, which can be passed as a Parcelable. The name is written
 * first and the recipes second, and they must be read back in that order.
 */
package app.fitness.workouthome2020.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MealObject implements Parcelable {
    public List<String> recipes = new ArrayList<>();
    public String name = "";

    public MealObject() {
    }

    protected MealObject(Parcel in) {
        name = in.readString();
        // Returns a new list each time it is read from a Parcel, replacing the default empty list.
        recipes = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeStringList(recipes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MealObject> CREATOR = new Creator<MealObject>() {
        @Override
        public MealObject createFromParcel(Parcel in) {
            return new MealObject(in);
        }

        @Override
        public MealObject[] newArray(int size) {
            return new MealObject[size];
        }
    };
}
