/*
 * Plain holder for a reminder's id, active and repeat flags, and its time string.
 */
package app.fitness.workouthome2020.model;

public class ReminderItem {
    public int id, active, repeat;
    public String time;
}
