// Stand-in for the Google Fit API (com.google.android.gms:play-services-fitness), not served in a
// version this code compiles against. A named value of a data point.
package com.google.android.gms.fitness.data;

public class Field {
    public static final Field FIELD_CALORIES = new Field("calories");

    private final String mName;

    /**
     * Keeps no value format.
     */
    private Field(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
