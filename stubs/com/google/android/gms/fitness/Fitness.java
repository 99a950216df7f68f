// Stand-in for the Google Fit API (com.google.android.gms:play-services-fitness), not served in a
// version this code compiles against. Hands out the sessions client.
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class Fitness {

    public static SessionsClient getSessionsClient(Context context, GoogleSignInAccount account) {
        return new SessionsClient();
    }
}
