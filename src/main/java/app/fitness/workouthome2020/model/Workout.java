/*
 * Flattens a HistoryWorkoutObject into calories, a JSON copy, a duration in seconds and the start
 * time as a string. It can also rebuild a history object from that JSON.
 */
package app.fitness.workouthome2020.model;

import com.google.gson.Gson;

public class Workout {
    public int calories;
    public String info, date;
    public int duration;

    HistoryWorkoutObject historyWorkoutObject;

    public Workout() {
    }

    public Workout(HistoryWorkoutObject history) {
        historyWorkoutObject = history;
        calories = history.calories;
        info = new Gson().toJson(history);
        // For start 1000 and end 61000 this gives a duration of 60 seconds.
        duration = (int) ((history.end - history.start) / 1000);
        date = String.valueOf(history.start);
    }

    public HistoryWorkoutObject getHistoryWorkoutObject() {
        // Parses info again on every call and returns a new object each time.
        return new Gson().fromJson(info, HistoryWorkoutObject.class);
    }
}
