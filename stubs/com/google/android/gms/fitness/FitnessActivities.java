// Stand-in for the Google Fit API (com.google.android.gms:play-services-fitness), not served in a
// version this code compiles against. The activity names a session can have.
package com.google.android.gms.fitness;

public class FitnessActivities {
    public static final String GYMNASTICS = "gymnastics";
}
