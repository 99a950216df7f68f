// Stand-in for the Google Fit API (com.google.android.gms:play-services-fitness), not served in a
// version this code compiles against. The value of one field of a data point.
package com.google.android.gms.fitness.data;

public class Value {
    private float mFloat;

    Value() {
    }

    /**
     * No format check here.
     */
    public void setFloat(float value) {
        mFloat = value;
    }

    public float asFloat() {
        return mFloat;
    }
}
