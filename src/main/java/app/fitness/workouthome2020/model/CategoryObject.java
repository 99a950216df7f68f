/*
 * Carries a category's type, id, level, total, lock flag and name, image, time and plan strings,
 * and can be passed through a Bundle as a Parcelable.
 */
package app.fitness.workouthome2020.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CategoryObject implements Parcelable {
    public int type, id, level, total, lock;
    public String name, image, time, plan;

    public CategoryObject() {
    }


    /**
     * The fields must be read in exactly the order that writeToParcel writes them. time is not
     * among the parcelled fields, so an object rebuilt from a Parcel has time null.
     */
    protected CategoryObject(Parcel in) {
        type = in.readInt();
        id = in.readInt();
        level = in.readInt();
        total = in.readInt();
        lock = in.readInt();
        name = in.readString();
        image = in.readString();
        plan = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(id);
        dest.writeInt(level);
        dest.writeInt(total);
        dest.writeInt(lock);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeString(plan);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CategoryObject> CREATOR = new Creator<CategoryObject>() {
        @Override
        public CategoryObject createFromParcel(Parcel in) {
            return new CategoryObject(in);
        }

        @Override
        public CategoryObject[] newArray(int size) {
            return new CategoryObject[size];
        }
    };
}
