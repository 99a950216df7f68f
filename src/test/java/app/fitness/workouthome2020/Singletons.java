package app.fitness.workouthome2020;

import android.content.Context;

import app.fitness.workouthome2020.utils.Database;
import app.fitness.workouthome2020.utils.JsonHelper;
import app.fitness.workouthome2020.utils.MyDB;

/** The app keeps its database and helpers in statics, which outlive a test: each test ends them. */
public final class Singletons {

    public static void reset(Context ctx) {
        // The database is closed before the static helpers are dropped.
        Database.newInstance(ctx, "workout.db").close();
        JsonHelper.mHelper = null;
        MyDB.myDB = null;
    }
}
