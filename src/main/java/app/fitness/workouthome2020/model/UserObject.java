/*
 * Holds height, weight and an int date, and converts the weight to pounds by multiplying by
 * 2.20462.
 */
package app.fitness.workouthome2020.model;

public class UserObject {
    public float height, weight;
    public int date;

    public float getLbs() {
        return weight * 2.20462f;
    }
}
