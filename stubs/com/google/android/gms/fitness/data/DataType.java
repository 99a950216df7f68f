// Stand-in for the Google Fit API (com.google.android.gms:play-services-fitness), not served in a
// version this code compiles against. A kind of fitness data and the scope that guards it.
package com.google.android.gms.fitness.data;

/**
 * Unlike Google Fit, this stub keeps no field list per type.
 */
public class DataType {
    public static final DataType TYPE_ACTIVITY_SEGMENT = 
            new DataType("com.google.activity.segment", "activity");
    public static final DataType TYPE_CALORIES_EXPENDED = 
            new DataType("com.google.calories.expended", "activity");

    private final String mName;
    private final String mScope;

    private DataType(String name, String scope) {
        mName = name;
        mScope = scope;
    }

    public String getName() {
        return mName;
    }

    /** The scope name, e.g. "activity" for fitness.activity.read/write. */
    public String getScope() {
        return mScope;
    }
}
